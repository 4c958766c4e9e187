/*
 * Keeps per-player reward data in playerdata.yml inside the plugin's data folder, keyed by the
 * player's UUID string, with firstJoinDate, totalPlaytimeSeconds, claimedMilestones and
 * claimedPlaytimeRewards beneath it. The constructor creates and loads the file. Each setter and
 * add method changes the in-memory configuration and then saves the whole file, so the disk copy
 * follows each change. Numeric getters fall back to 0 for missing values, and reloadConfig rereads
 * the file, replacing the in-memory copy.
 */
package com.privelor.rewards;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class PlayerDataManager {

    private final JavaPlugin plugin;
    private File dataFile;
    private FileConfiguration dataConfig;

    public PlayerDataManager(JavaPlugin plugin) {
        this.plugin = plugin;
        saveDefaultConfig();
    }

    /**
     * Creates an empty file on first run so the loader has a real file to read; if creation fails,
     * the error is only logged and loading is still attempted.
     */
    public void saveDefaultConfig() {
        if (this.dataFile == null) {
            this.dataFile = new File(plugin.getDataFolder(), "playerdata.yml");
        }
        if (!this.dataFile.exists()) {
            try {
                this.dataFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Could not create playerdata.yml!");
            }
        }
        this.dataConfig = YamlConfiguration.loadConfiguration(this.dataFile);
    }

    /**
     * Loads the data on demand when no configuration is held yet, which also covers a failed or
     * skipped load in the constructor.
     */
    public FileConfiguration getConfig() {
        if (this.dataConfig == null) {
            reloadConfig();
        }
        return this.dataConfig;
    }

    public void reloadConfig() {
        if (this.dataFile == null) {
            this.dataFile = new File(plugin.getDataFolder(), "playerdata.yml");
        }
        this.dataConfig = YamlConfiguration.loadConfiguration(this.dataFile);
    }

    /**
     * Writes the full configuration and does nothing until both a file and a configuration exist;
     * a failed write is only logged, and the in-memory value stays changed.
     */
    public void saveConfig() {
        if (this.dataConfig == null || this.dataFile == null) {
            return;
        }
        try {
            this.dataConfig.save(this.dataFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save playerdata.yml!");
        }
    }

    /**
     * Returns 0 when no date is stored; the join listener treats that 0 as a player with no
     * recorded first join.
     */
    public long getFirstJoinDate(UUID uuid) {
        return getConfig().getLong(uuid.toString() + ".firstJoinDate", 0L);
    }

    public void setFirstJoinDate(UUID uuid, long date) {
        getConfig().set(uuid.toString() + ".firstJoinDate", date);
        saveConfig();
    }

    public long getTotalPlaytimeSeconds(UUID uuid) {
        return getConfig().getLong(uuid.toString() + ".totalPlaytimeSeconds", 0L);
    }

    public void setTotalPlaytimeSeconds(UUID uuid, long seconds) {
        getConfig().set(uuid.toString() + ".totalPlaytimeSeconds", seconds);
        saveConfig();
    }

    public List<Integer> getClaimedMilestones(UUID uuid) {
        return getConfig().getIntegerList(uuid.toString() + ".claimedMilestones");
    }

    /**
     * Adds the milestone only if it is absent, so repeated calls with the same value write
     * nothing; the whole list is stored again under the player's key.
     */
    public void addClaimedMilestone(UUID uuid, int milestone) {
        List<Integer> claimed = getClaimedMilestones(uuid);
        if (claimed == null) {
            claimed = new ArrayList<>();
        }
        if (!claimed.contains(milestone)) {
            claimed.add(milestone);
            getConfig().set(uuid.toString() + ".claimedMilestones", claimed);
            saveConfig();
        }
    }

    public List<Integer> getClaimedPlaytimeRewards(UUID uuid) {
        return getConfig().getIntegerList(uuid.toString() + ".claimedPlaytimeRewards");
    }

    public void addClaimedPlaytimeReward(UUID uuid, int rewardIndex) {
        List<Integer> claimed = getClaimedPlaytimeRewards(uuid);
        if (claimed == null) {
            claimed = new ArrayList<>();
        }
        if (!claimed.contains(rewardIndex)) {
            claimed.add(rewardIndex);
            getConfig().set(uuid.toString() + ".claimedPlaytimeRewards", claimed);
            saveConfig();
        }
    }
}
