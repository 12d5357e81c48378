/*
 * Stand-in of the Bukkit API (not the real one): settings in YAML under dotted paths over nested
 * sections, read and written with snakeyaml. A Location is written as its world's name and
 * coordinates, and read back as a Location in that world.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

	private final Map<String, Object> root = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private boolean copyDefaults;

	/** The options are set on the configuration itself. */
	public FileConfiguration options() {
		// Returns the configuration itself, unlike Bukkit, whose options() gives a separate
		// options object.
		return this;
	}

	/** With true, save writes each default whose path holds no value. */
	public FileConfiguration copyDefaults(boolean copyDefaults) {
		this.copyDefaults = copyDefaults;
		return this;
	}

	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}

	private Object find(String path) {
		Object value = root;
		for (String key : path.split("\\.")) {
			if (!(value instanceof Map<?, ?> section)) {
				return null;
			}
			value = section.get(key);
		}
		return value;
	}

	/** The value at the path, else its default. */
	public Object get(String path) {
		Object value = find(path);
		return value != null ? value : defaults.get(path);
	}

	/** null removes the path. */
	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = root;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(section.get(keys[i]) instanceof Map)) {
				if (value == null) {
					return;
				}
				section.put(keys[i], new LinkedHashMap<String, Object>());
			}
			section = (Map<String, Object>) section.get(keys[i]);
		}
		if (value == null) {
			section.remove(keys[keys.length - 1]);
		} else {
			section.put(keys[keys.length - 1], value);
		}
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		return get(path) instanceof Number number ? number.intValue() : 0;
	}

	public boolean getBoolean(String path) {
		return get(path) instanceof Boolean bool && bool;
	}

	public Location getLocation(String path) {
		return get(path) instanceof Location location ? location : null;
	}

	public boolean isLocation(String path) {
		return get(path) instanceof Location;
	}

	public boolean isConfigurationSection(String path) {
		return get(path) instanceof Map;
	}

	/** A missing or empty file leaves the configuration empty. */
	public void load(File file) throws IOException {
		// A missing file leaves the configuration as it was, unlike Bukkit, whose load throws
		// FileNotFoundException.
		if (file.exists()) {
			try (Reader reader = Files.newBufferedReader(file.toPath())) {
				if (fromYaml(new Yaml().load(reader)) instanceof Map<?, ?> loaded) {
					loaded.forEach((key, value) -> root.put((String) key, value));
				}
			}
		}
	}

	public void save(File file) throws IOException {
		if (copyDefaults) {
			defaults.forEach((path, value) -> {
				if (find(path) == null) {
					set(path, value);
				}
			});
		}
		file.getAbsoluteFile().getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		Files.writeString(file.toPath(), root.isEmpty() ? "" : new Yaml(options).dump(toYaml(root)));
	}

	private static Object toYaml(Object value) {
		// Only world, x, y and z are written, unlike Bukkit, which also stores yaw and pitch under
		// a type marker.
		if (value instanceof Location location) {
			Map<String, Object> map = new LinkedHashMap<>();
			map.put("world", location.getWorld().getName());
			map.put("x", location.getX());
			map.put("y", location.getY());
			map.put("z", location.getZ());
			return map;
		}
		if (value instanceof Map<?, ?> section) {
			Map<String, Object> map = new LinkedHashMap<>();
			section.forEach((key, child) -> map.put((String) key, toYaml(child)));
			return map;
		}
		return value;
	}

	private static Object fromYaml(Object value) {
		if (!(value instanceof Map<?, ?> map)) {
			return value;
		}
		Map<String, Object> section = new LinkedHashMap<>();
		map.forEach((key, child) -> section.put(String.valueOf(key), fromYaml(child)));
		if (section.keySet().equals(Set.of("world", "x", "y", "z"))) {
			return new Location(Bukkit.getServer().getWorld((String) section.get("world")), ((Number) section.get("x")).doubleValue(),
					((Number) section.get("y")).doubleValue(), ((Number) section.get("z")).doubleValue());
		}
		return section;
	}
}
