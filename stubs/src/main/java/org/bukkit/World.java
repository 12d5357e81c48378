/* Stand-in of the Bukkit API (not the real one): a world with a name, a dimension and a spawn. */
package org.bukkit;

public class World {

	public enum Environment { NORMAL, NETHER, THE_END }

	private final String name;
	private final Environment environment;

	public World(String name, Environment environment) {
		this.name = name;
		this.environment = environment;
	}

	public String getName() {
		return name;
	}

	public Environment getEnvironment() {
		return environment;
	}

	public Location getSpawnLocation() {
		return new Location(this, 0, 64, 0);
	}
}
