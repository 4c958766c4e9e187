/*
 * Tracks each online player's session time and pays two kinds of coin rewards through the plugin's
 * economy. One reward is paid for reaching a multiple of a configured number of days since first
 * join, the other for each configured block of accumulated playtime. On join, the listener records
 * a first-join time if none is stored, opens a session timestamp and checks the day milestone; on
 * quit, it flushes the session into stored playtime and drops the timestamp. A repeating task
 * every minute flushes playtime for all online players, then checks both rewards, and claimed
 * values are stored so each is paid once.
 */
package com.privelor.rewards;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class RewardListener implements Listener {

    private final AuraRewards plugin;
    /**
     * Maps online players to the millisecond time from which unsaved playtime is counted; entries
     * are added on join and removed on quit.
     */
    private final Map<UUID, Long> sessionStartTime = new HashMap<>();

    public RewardListener(AuraRewards plugin) {
        this.plugin = plugin;
        startPlaytimeTracker();
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();
        PlayerDataManager dataManager = plugin.getPlayerDataManager();

        // Record the first join date if none is stored yet
        if (dataManager.getFirstJoinDate(uuid) == 0L) {
            dataManager.setFirstJoinDate(uuid, System.currentTimeMillis());
        }

        // The session starts after the first-join check. Checking the milestone right away lets a
        // player who logs in on a milestone day get it without waiting for the next timer run.
        sessionStartTime.put(uuid, System.currentTimeMillis());
        checkMilestoneReward(player); // Check immediately on join
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        // Playtime is flushed before the entry is removed, because savePlaytime ignores players
        // who have no session entry.
        savePlaytime(player);
        sessionStartTime.remove(player.getUniqueId());
    }

    private void savePlaytime(Player player) {
        UUID uuid = player.getUniqueId();
        if (sessionStartTime.containsKey(uuid)) {
            // Counts whole seconds since the last flush; for example, a start 90500 ms ago adds 90
            // s. The timestamp is then reset to now so the next flush adds only newer time.
            long sessionTimeSeconds = (System.currentTimeMillis() - sessionStartTime.get(uuid)) / 1000;
            long totalTime = plugin.getPlayerDataManager().getTotalPlaytimeSeconds(uuid) + sessionTimeSeconds;
            plugin.getPlayerDataManager().setTotalPlaytimeSeconds(uuid, totalTime);
            sessionStartTime.put(uuid, System.currentTimeMillis()); // Reset session counter
        }
    }

    private void startPlaytimeTracker() {
        // Run every minute (1200 ticks) to evaluate playtime and milestones
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    savePlaytime(player);
                    checkPlaytimeReward(player);
                    checkMilestoneReward(player);
                }
            }
        }.runTaskTimer(plugin, 1200L, 1200L);
    }

    private void checkMilestoneReward(Player player) {
        UUID uuid = player.getUniqueId();
        PlayerDataManager dataManager = plugin.getPlayerDataManager();
        long firstJoin = dataManager.getFirstJoinDate(uuid);
        long diff = System.currentTimeMillis() - firstJoin;
        // Gives whole days since first join at 86400000 ms per day; for example, 200.5 days
        // elapsed gives 200.
        long daysPlayed = diff / (1000 * 60 * 60 * 24);

        int milestoneDays = plugin.getConfig().getInt("milestone.days", 100);
        int rewardAmount = plugin.getConfig().getInt("milestone.reward", 100);

        // Pays only when the day count is an exact multiple of milestoneDays. With the default of
        // 100, day 200 qualifies and day 201 does not, and the day number itself is recorded as
        // claimed.
        if (daysPlayed > 0 && daysPlayed % milestoneDays == 0) {
            int currentMilestone = (int) daysPlayed;
            List<Integer> claimed = dataManager.getClaimedMilestones(uuid);
            if (!claimed.contains(currentMilestone)) {
                giveMilestoneReward(player, currentMilestone, rewardAmount);
                dataManager.addClaimedMilestone(uuid, currentMilestone);
            }
        }
    }

    private void giveMilestoneReward(Player player, int days, int amount) {
        // 1. Give Money
        AuraRewards.getEconomy().depositPlayer(player, amount);

        // 2. Play Sound & Title
        int fadeIn = plugin.getConfig().getInt("titles.fade-in", 10);
        int stay = plugin.getConfig().getInt("titles.stay", 100);
        int fadeOut = plugin.getConfig().getInt("titles.fade-out", 10);
        // Config values are in ticks and are turned into milliseconds at 50 ms per tick; the
        // default stay of 100 ticks becomes 5000 ms.
        Title.Times times = Title.Times.times(Duration.ofMillis(fadeIn * 50L), Duration.ofMillis(stay * 50L), Duration.ofMillis(fadeOut * 50L));

        Title title = Title.title(
                Component.text("Reward Achieved!", NamedTextColor.GOLD),
                Component.text(days + " Days Reward: +" + amount + " Coins", NamedTextColor.YELLOW),
                times
        );
        player.showTitle(title);

        String soundName = plugin.getConfig().getString("sounds.reward", "ENTITY_PLAYER_LEVELUP");
        // An unknown name in sounds.reward plays no sound; the reward still counts as claimed.
        try {
            player.playSound(player.getLocation(), Sound.valueOf(soundName), 1.0f, 1.0f);
        } catch (IllegalArgumentException e) {
        }

        if (plugin.getConfig().getBoolean("milestone.broadcast", true)) {
            Bukkit.broadcast(Component.text(player.getName() + " reached " + days + " days and earned +" + amount + " coins!", NamedTextColor.AQUA));
        }
    }

    private void checkPlaytimeReward(Player player) {
        UUID uuid = player.getUniqueId();
        PlayerDataManager dataManager = plugin.getPlayerDataManager();
        long totalSeconds = dataManager.getTotalPlaytimeSeconds(uuid);

        int rewardHours = plugin.getConfig().getInt("playtime.hours", 7);
        long rewardSeconds = rewardHours * 3600L;
        int rewardAmount = plugin.getConfig().getInt("playtime.reward", 20);

        if (totalSeconds >= rewardSeconds) {
            // The index counts completed blocks of rewardSeconds. With the default of 7 hours
            // (25200 s), 52000 s gives index 2, so a new index appears each time another block is
            // finished.
            int rewardIndex = (int) (totalSeconds / rewardSeconds);
            List<Integer> claimed = dataManager.getClaimedPlaytimeRewards(uuid);
            if (!claimed.contains(rewardIndex)) {
                givePlaytimeReward(player, rewardAmount);
                dataManager.addClaimedPlaytimeReward(uuid, rewardIndex);
            }
        }
    }

    /**
     * Uses the same deposit, title timing and sound lookup as the milestone reward, but sends no
     * broadcast.
     */
    private void givePlaytimeReward(Player player, int amount) {
        AuraRewards.getEconomy().depositPlayer(player, amount);

        int fadeIn = plugin.getConfig().getInt("titles.fade-in", 10);
        int stay = plugin.getConfig().getInt("titles.stay", 100);
        int fadeOut = plugin.getConfig().getInt("titles.fade-out", 10);
        Title.Times times = Title.Times.times(Duration.ofMillis(fadeIn * 50L), Duration.ofMillis(stay * 50L), Duration.ofMillis(fadeOut * 50L));

        Title title = Title.title(
                Component.text("Playtime Reward Achieved!", NamedTextColor.GOLD),
                Component.text("+" + amount + " Coins", NamedTextColor.YELLOW),
                times
        );
        player.showTitle(title);

        String soundName = plugin.getConfig().getString("sounds.reward", "ENTITY_PLAYER_LEVELUP");
        try {
            player.playSound(player.getLocation(), Sound.valueOf(soundName), 1.0f, 1.0f);
        } catch (IllegalArgumentException e) {
        }
    }
}
