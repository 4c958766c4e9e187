package com.privelor.rewards;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin's main class, created by the server from plugin.yml. Finds the economy through Vault
 * and starts the data manager, the listener and the rewards command.
 */
public class AuraRewards extends JavaPlugin {

    private static Economy economy;
    private PlayerDataManager playerDataManager;

    @Override
    public void onEnable() {
        // Writes the data folder, which PlayerDataManager needs for playerdata.yml.
        saveDefaultConfig();
        economy = Bukkit.getServicesManager().load(Economy.class);
        this.playerDataManager = new PlayerDataManager(this);
        Bukkit.getPluginManager().registerEvents(new RewardListener(this), this);
        getCommand("rewards").setExecutor(new RewardsCommand(this));
    }

    public static Economy getEconomy() {
        return economy;
    }

    public PlayerDataManager getPlayerDataManager() {
        return this.playerDataManager;
    }
}
