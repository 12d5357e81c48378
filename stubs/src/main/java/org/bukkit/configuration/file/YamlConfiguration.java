/* Stand-in of the Bukkit API (not the real one): a FileConfiguration read from a YAML file. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {

	/** An unreadable file is reported and gives an empty configuration. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			config.load(file);
		} catch (IOException | YAMLException e) {
			Bukkit.getServer().print("Cannot load " + file + ": " + e.getMessage());
		}
		return config;
	}
}
