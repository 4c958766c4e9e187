/*
 * Handles the rewards command. With a reload argument, it rereads both the plugin configuration
 * and the player data file for senders with the admin permission. Otherwise it shows a player how
 * long remains until the next day milestone and the next playtime reward, using the same config
 * keys and defaults as the reward listener.
 */
package com.privelor.rewards;

import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class RewardsCommand implements CommandExecutor {

    private final AuraRewards plugin;

    public RewardsCommand(AuraRewards plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("aurarewards.admin")) {
                sender.sendMessage(Component.text("You do not have permission to use this command.", NamedTextColor.RED));
                return true;
            }
            plugin.reloadConfig();
            // Player data is reread from disk too; because every setter saves at once, this loads
            // whatever the file currently holds, including changes made to it by hand.
            plugin.getPlayerDataManager().reloadConfig();
            sender.sendMessage(Component.text("AuraRewards configuration reloaded.", NamedTextColor.GREEN));
            return true;
        }

        if (sender instanceof Player player) {
            UUID uuid = player.getUniqueId();
            PlayerDataManager dataManager = plugin.getPlayerDataManager();

            long firstJoin = dataManager.getFirstJoinDate(uuid);
            long diff = System.currentTimeMillis() - firstJoin;
            long daysPlayed = diff / (1000 * 60 * 60 * 24);

            int milestoneDays = plugin.getConfig().getInt("milestone.days", 100);
            // Counts days until the next multiple of milestoneDays: 230 days played with the
            // default of 100 gives 70, and on an exact multiple such as 200 it shows the full 100.
            long daysRemaining = milestoneDays - (daysPlayed % milestoneDays);

            long totalSeconds = dataManager.getTotalPlaytimeSeconds(uuid);
            int rewardHours = plugin.getConfig().getInt("playtime.hours", 7);
            long rewardSeconds = rewardHours * 3600L;

            // Uses the same remainder approach for playtime: 30000 s against 25200 s leaves 20400
            // s, shown as 5h 40m.
            long secondsRemaining = rewardSeconds - (totalSeconds % rewardSeconds);
            long hoursLeft = secondsRemaining / 3600;
            long minutesLeft = (secondsRemaining % 3600) / 60;

            player.sendMessage(Component.text("--- Aura Rewards Progress ---", NamedTextColor.GOLD));
            player.sendMessage(Component.text("Next milestone reward in: ", NamedTextColor.YELLOW)
                    .append(Component.text(daysRemaining + " days", NamedTextColor.WHITE)));
            player.sendMessage(Component.text("Next playtime reward in: ", NamedTextColor.YELLOW)
                    .append(Component.text(hoursLeft + "h " + minutesLeft + "m", NamedTextColor.WHITE)));
            return true;
        }

        // Reached by senders that are not players, such as the console, when the first argument is
        // not reload.
        sender.sendMessage(Component.text("Only players can use this command.", NamedTextColor.RED));
        return true;
    }
}
