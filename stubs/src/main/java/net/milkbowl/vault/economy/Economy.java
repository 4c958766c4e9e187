package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Stand-in for Vault's Economy and the economy plug-in behind it: an account per player, kept in
 * memory.
 */
public class Economy {

    private final Map<UUID, Double> balances = new HashMap<>();

    public void depositPlayer(Player player, double amount) {
        double balance = this.balances.merge(player.getUniqueId(), amount, Double::sum);
        System.out.println("[economy] " + player.getName() + " +" + amount + " = " + balance);
    }
}
