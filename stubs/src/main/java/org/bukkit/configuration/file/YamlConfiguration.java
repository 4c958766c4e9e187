package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Paper server API's YamlConfiguration: a FileConfiguration read from a YAML file.
 */
public class YamlConfiguration extends FileConfiguration {

    /**
     * A missing or empty file gives an empty config.
     */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            Map<String, Object> values = new Yaml().load(Files.readString(file.toPath()));
            if (values != null) {
                config.root = values;
            }
        } catch (IOException e) {
            // Nothing to read: the config stays empty.
        }
        return config;
    }
}
