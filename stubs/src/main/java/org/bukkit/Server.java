/*
 * Stand-in of a Minecraft server with its Bukkit API (not the real ones): three worlds, online
 * players, one plug-in loaded from the plugin.yml on the classpath with its commands and
 * permissions, events, ticks, and a console that prints, colour codes stripped, what it is sent.
 */
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

	private final File folder;
	private final PrintStream out;
	private final List<World> worlds = List.of(new World("world", World.Environment.NORMAL),
			new World("world_nether", World.Environment.NETHER), new World("world_the_end", World.Environment.THE_END));
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final Map<String, String> permissionDefaults = new HashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final ConsoleCommandSender console = new ConsoleCommandSender(this);
	private JavaPlugin plugin;

	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		Bukkit.server = this;
	}

	public void print(String line) {
		out.println(ChatColor.stripColor(line));
	}

	/** Loads the plug-in that plugin.yml names, with its commands and permissions, and enables it. */
	@SuppressWarnings("unchecked")
	public JavaPlugin enable() throws Exception {
		Map<String, Object> description;
		try (InputStream in = Server.class.getResourceAsStream("/plugin.yml")) {
			description = new Yaml().load(in);
		}
		String name = (String) description.get("name");
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(folder, "plugins/" + name));
		pluginManager.addPlugin(name, plugin);
		((Map<String, Object>) description.get("commands")).keySet().forEach(command -> commands.put(command, new PluginCommand()));
		((Map<String, Map<String, Object>>) description.get("permissions")).forEach((node, permission) -> permissionDefaults.put(node, String.valueOf(permission.get("default"))));
		print("[" + name + "] Enabling " + name + " v" + description.get("version"));
		plugin.onEnable();
		return plugin;
	}

	public void stop() {
		plugin.onDisable();
		scheduler.cancelTasks(plugin);
	}

	public String getPermissionDefault(String node) {
		return permissionDefaults.get(node);
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public List<World> getWorlds() {
		return worlds;
	}

	/** The world of that name, or null. */
	public World getWorld(String name) {
		return worlds.stream().filter(world -> world.getName().equals(name)).findFirst().orElse(null);
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	/** The online player of that name, or null. */
	public Player getPlayer(String name) {
		return players.get(name);
	}

	/** A new player at the spawn of the first world. */
	public Player join(String name) {
		if (players.containsKey(name)) {
			throw new IllegalArgumentException(name + " is online already.");
		}
		Player player = new Player(this, name, worlds.get(0).getSpawnLocation());
		players.put(name, player);
		print(name + " joined the game.");
		return player;
	}

	public void quit(Player player) {
		pluginManager.callEvent(new PlayerQuitEvent(player));
		players.remove(player.getName());
		print(player.getName() + " left the game.");
	}

	/** A command line without its slash; false when no such command exists. */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split("\\s+");
		PluginCommand command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command: /" + words[0]);
			return false;
		}
		if (!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
			sender.sendMessage("/" + words[0]);
		}
		return true;
	}

	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			scheduler.tick();
		}
	}

	/** A left or right click on a slot of the player's open menu. */
	public void click(Player player, int slot, boolean rightClick) {
		InventoryView view = player.getOpenInventory();
		if (view == null || slot < 0 || slot >= view.getTopInventory().getSize()) {
			throw new IllegalArgumentException(player.getName() + " has no menu open with a slot " + slot + ".");
		}
		pluginManager.callEvent(new InventoryClickEvent(player, view, slot, rightClick));
	}

	/** Types the text into the open anvil, which puts the item of its first slot, so named, in its third; and takes that. */
	public void rename(Player player, String text) {
		InventoryView view = player.getOpenInventory();
		if (view == null || view.getTopInventory().getSize() != 3 || view.getTopInventory().getItem(0) == null) {
			throw new IllegalArgumentException(player.getName() + " has no anvil open.");
		}
		Inventory anvil = view.getTopInventory();
		ItemStack result = new ItemStack(anvil.getItem(0));
		ItemMeta meta = result.getItemMeta();
		meta.setDisplayName(text);
		result.setItemMeta(meta);
		anvil.setItem(2, result);
		click(player, 2, false);
	}
}
