/*
 * Holds waypoint data in waypointsdata.yml inside the TrackingCompass data folder, using static
 * state. setup resolves the file, creates it if absent and loads it; get exposes the loaded YAML,
 * save writes it back, and reload replaces it from disk.
 */
package me.QuameBex.TrackingCompass.config;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class SavedWaypoints {

	private static File filedata;
	private static FileConfiguration data;
	
	public static void setup() {
		filedata = new File(Bukkit.getServer().getPluginManager().getPlugin("TrackingCompass").getDataFolder(), "waypointsdata.yml");
		if (!filedata.exists()) {
			
			try {
				filedata.createNewFile();
			} catch (IOException e) {
			}
		}
		data = YamlConfiguration.loadConfiguration(filedata);
	}
	
	public static FileConfiguration get() {
		return data;
	}
	
	public static void save() {
		try {
			data.save(filedata);
		} catch (IOException e) {
			System.out.println("Failed to save file.");
		}
	}
	
	public static void reload() {
		// Any edits made through get that were not saved first are discarded.
		data = YamlConfiguration.loadConfiguration(filedata);
	}
	
}
