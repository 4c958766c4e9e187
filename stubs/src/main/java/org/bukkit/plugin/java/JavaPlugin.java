package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Stand-in for the Paper server API's JavaPlugin: the base class of a plug-in that the console
 * server of stubs/ loads.
 */
public abstract class JavaPlugin {

    private final Map<String, PluginCommand> commands = new HashMap<>();
    private String name;
    private File dataFolder;
    private FileConfiguration config;

    // What a server's plug-in loader gives, from plugin.yml.
    public void init(String name, File dataFolder, Collection<String> commandNames) {
        this.name = name;
        this.dataFolder = dataFolder;
        for (String commandName : commandNames) {
            this.commands.put(commandName, new PluginCommand());
        }
    }

    public File getDataFolder() {
        return this.dataFolder;
    }

    public Logger getLogger() {
        return Logger.getLogger(this.name);
    }

    public void saveDefaultConfig() {
        File file = new File(this.dataFolder, "config.yml");
        if (!file.exists()) {
            this.dataFolder.mkdirs();
            try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
                Files.copy(in, file.toPath());
            } catch (IOException e) {
                getLogger().severe("Could not save config.yml");
            }
        }
    }

    public FileConfiguration getConfig() {
        if (this.config == null) {
            reloadConfig();
        }
        return this.config;
    }

    /**
     * Loads only the file; Bukkit also sets the bundled config.yml as defaults, so keys missing
     * from the file would fall back to it.
     */
    public void reloadConfig() {
        this.config = YamlConfiguration.loadConfiguration(new File(this.dataFolder, "config.yml"));
    }

    public PluginCommand getCommand(String name) {
        return this.commands.get(name);
    }

    public void onEnable() {
    }
}
