/* Stand-in of the Bukkit API (not the real one): a point in a world. */
package org.bukkit;

import java.util.Objects;

public class Location {

	private final World world;
	/**
	 * Bukkit's Location also has yaw and pitch, which its equals compares; this stub has neither.
	 */
	private final double x, y, z;

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public int getBlockX() {
		return (int) Math.floor(x);
	}

	public int getBlockY() {
		return (int) Math.floor(y);
	}

	public int getBlockZ() {
		return (int) Math.floor(z);
	}

	public double distance(Location other) {
		if (other.world != world) {
			throw new IllegalArgumentException("Cannot measure distance between " + world.getName() + " and " + other.world.getName());
		}
		return Math.sqrt((x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z));
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Location l && l.world == world && l.x == x && l.y == y && l.z == z;
	}

	@Override
	public int hashCode() {
		return Objects.hash(world, x, y, z);
	}

	@Override
	public String toString() {
		return world.getName() + " " + x + " " + y + " " + z;
	}
}
