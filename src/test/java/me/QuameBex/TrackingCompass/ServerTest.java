package me.QuameBex.TrackingCompass;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.meta.CompassMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the stand-in server, which loads the plug-in from plugin.yml, and drives it as players would. */
abstract class ServerTest {

	@TempDir
	File folder;
	final ByteArrayOutputStream output = new ByteArrayOutputStream();
	Server server;
	Main plugin;

	@BeforeEach
	void start() throws Exception {
		server = new Server(folder, new PrintStream(output, true));
		plugin = (Main) server.enable();
	}

	/** What the console printed since the last call. */
	String said() {
		String said = output.toString();
		output.reset();
		return said;
	}

	Player withCompass(String name) {
		Player player = server.join(name);
		server.dispatchCommand(player, "compass");
		return player;
	}

	void use(Player player, Action action) {
		server.getPluginManager().callEvent(new PlayerInteractEvent(player, action));
	}

	/** Right-clicks with the compass and clicks a slot of the Main Menu. */
	void menu(Player player, int slot) {
		use(player, Action.RIGHT_CLICK_AIR);
		server.click(player, slot, false);
	}

	String title(Player player) {
		return ChatColor.stripColor(player.getOpenInventory().getTitle());
	}

	String slot(Player player, int slot) {
		return ChatColor.stripColor(player.getOpenInventory().getTopInventory().getItem(slot).getItemMeta().getDisplayName());
	}

	CompassMeta compass(Player player) {
		return (CompassMeta) player.getItemInHand().getItemMeta();
	}
}
