/*
 * Stand-in of the Bukkit API (not the real one): an online player of the stand-in server. What he
 * is sent and the sounds he hears are printed on the server's console.
 */
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class Player implements CommandSender, OfflinePlayer {

	private final Server server;
	private final String name;
	private final Inventory inventory = new Inventory(36, "Inventory");
	private final Map<String, Boolean> permissions = new HashMap<>();
	private Location location, bedSpawnLocation, compassTarget;
	private InventoryView openInventory;
	private boolean op;
	private int totalExperience, level;

	public Player(Server server, String name, Location location) {
		this.server = server;
		this.name = name;
		this.location = location;
	}

	public Server getServer() {
		return server;
	}

	public String getName() {
		return name;
	}

	/** The same for a name on every start, as an offline-mode server makes it. */
	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public String getDisplayName() {
		return name;
	}

	@Override
	public Player getPlayer() {
		return server.getOnlinePlayers().contains(this) ? this : null;
	}

	@Override
	public void sendMessage(String message) {
		server.print("[" + name + "] " + message);
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		server.print("[" + name + "] (sound " + sound + ")");
	}

	public Location getLocation() {
		return location;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public void teleport(Location to) {
		server.getPluginManager().callEvent(new PlayerTeleportEvent(this, location, to));
		location = to;
	}

	public Location getBedSpawnLocation() {
		return bedSpawnLocation;
	}

	public void setBedSpawnLocation(Location location) {
		bedSpawnLocation = location;
	}

	public int getTotalExperience() {
		return totalExperience;
	}

	public void setTotalExperience(int experience) {
		totalExperience = experience;
	}

	public void giveExp(int amount) {
		totalExperience += amount;
	}

	public int getLevel() {
		return level;
	}

	public void giveExpLevels(int amount) {
		level += amount;
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	/** A node given or taken with setPermission, else its default in plugin.yml, else operator status. */
	public boolean hasPermission(String node) {
		if (permissions.containsKey(node)) {
			return permissions.get(node);
		}
		String value = server.getPermissionDefault(node);
		if (value == null || value.equals("op")) {
			return op;
		}
		return value.equals("not op") ? !op : Boolean.parseBoolean(value);
	}

	public void setPermission(String node, boolean value) {
		permissions.put(node, value);
	}

	public Location getCompassTarget() {
		return compassTarget;
	}

	public void setCompassTarget(Location location) {
		compassTarget = location;
	}

	/** The first slot of the inventory is the hand. */
	public ItemStack getItemInHand() {
		ItemStack hand = inventory.getItem(0);
		return hand == null ? new ItemStack(Material.AIR) : hand;
	}

	public Inventory getInventory() {
		return inventory;
	}

	/** The open menu, or null. */
	public InventoryView getOpenInventory() {
		return openInventory;
	}

	public InventoryView openInventory(Inventory inventory) {
		openInventory = new InventoryView(inventory);
		return openInventory;
	}

	public void closeInventory() {
		openInventory = null;
	}
}
