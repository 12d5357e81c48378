/*
 * Checks what enabling, the two commands, reloading and disabling leave behind. That covers
 * config.yml and waypointsdata.yml in the data folder, the command executors, the compass item,
 * and the console and chat messages. Some tests stop the server and enable a new one on the same
 * temporary folder, so files written before the restart are read again.
 */
package me.QuameBex.TrackingCompass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Map;

import me.QuameBex.TrackingCompass.config.SavedWaypoints;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class PluginTest extends ServerTest {

	@Test
	void enableWritesTheDefaultsAndPreparesTheCompass() throws Exception {
		// The file on disk is read rather than getConfig(), so this proves the defaults were
		// saved.
		FileConfiguration config = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "config.yml"));
		// Each key doubles as the failure message of its assert.
		Map.ofEntries(Map.entry("ShowCoords", true), Map.entry("ShowDistance", true), Map.entry("EnableTrackingPlayers", true),
				Map.entry("EnableWaypoints", true), Map.entry("EnablePlayerXPCost", false), Map.entry("EnableWaypointXPCost", false),
				Map.entry("PlayerXPCost", 10), Map.entry("WaypointXPCost", 10), Map.entry("EnchantmentGlow", true), Map.entry("MaxWaypoints", 50),
				Map.entry("ShowTargetDimension", true), Map.entry("TrackLastKnownLocation", true)).forEach((key, value) -> assertEquals(value, config.get(key), key));
		assertTrue(new File(plugin.getDataFolder(), "waypointsdata.yml").exists());
		assertNotNull(server.getPluginCommand("compass").getExecutor());
		assertNotNull(server.getPluginCommand("compassreload").getExecutor());
		// The name carries § colour codes, §c red and §e yellow, the same text the click listener
		// compares.
		assertEquals("§c[§eTracking Compass§c]", plugin.TrackingCompass.getItemMeta().getDisplayName());
		// With EnchantmentGlow on, the compass carries Curse of Vanishing.
		assertTrue(plugin.TrackingCompass.getItemMeta().getEnchants().containsKey(Enchantment.VANISHING_CURSE));
		assertTrue(said().contains("[console] [Tracking Compass] Thank you for downloading the Tracking Compass plugin!"));

		// A changed setting stays, and without EnchantmentGlow the compass does not glow.
		server.stop();
		// The file is overwritten with just this key before the new server enables the plug-in.
		Files.writeString(new File(plugin.getDataFolder(), "config.yml").toPath(), "EnchantmentGlow: false\n");
		plugin = (Main) new Server(folder, new PrintStream(output, true)).enable();
		// No enchantments now, and the next line shows that enabling kept false rather than
		// writing the default back.
		assertTrue(plugin.TrackingCompass.getItemMeta().getEnchants().isEmpty());
		assertEquals(false, YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "config.yml")).get("EnchantmentGlow"));
	}

	@Test
	void compassCommandGivesTheCompassOnce() {
		// withCompass already ran /compass once, so this second run only says the player has it,
		// and slot 1 stays empty.
		Player alex = withCompass("Alex");
		server.dispatchCommand(alex, "compass");
		assertEquals(plugin.TrackingCompass, alex.getItemInHand());
		assertNull(alex.getInventory().getItem(1));
		String said = said();
		assertTrue(said.contains("[Alex] [Tracking Compass] You have recieved that item."));
		assertTrue(said.contains("[Alex] [Tracking Compass] You already have that item."));
	}

	@Test
	void compassCommandRefusesTheConsoleAndDeniedPlayers() {
		// The console is refused as it is no player.
		server.dispatchCommand(server.getConsoleSender(), "compass");
		Player alex = server.join("Alex");
		// compass.deny blocks the command for a plain player.
		alex.setPermission("compass.deny", true);
		server.dispatchCommand(alex, "compass");
		assertNull(alex.getInventory().getItem(0));
		String said = said();
		assertTrue(said.contains("[console] [Tracking Compass] Only players can execute this command."));
		assertTrue(said.contains("[Alex] [Tracking Compass] You do not have permission to use that command."));

		// An operator gets the compass despite compass.deny.
		alex.setOp(true);
		server.dispatchCommand(alex, "compass");
		assertEquals(plugin.TrackingCompass, alex.getItemInHand());
	}

	@Test
	void reloadReadsBothFilesAgainForTheConsoleAndPermittedPlayers() throws Exception {
		// Both files are rewritten on disk before any reload.
		Files.writeString(new File(plugin.getDataFolder(), "config.yml").toPath(), "MaxWaypoints: 7\n");
		Files.writeString(new File(plugin.getDataFolder(), "waypointsdata.yml").toPath(), "Users:\n  count: 3\n");
		Player alex = server.join("Alex");
		server.dispatchCommand(alex, "compassreload");
		// Alex lacks compass.reload, so the config keeps its default of 50.
		assertEquals(50, plugin.getConfig().getInt("MaxWaypoints"));
		assertTrue(said().contains("[Alex] [Tracking Compass] You do not have permission to execute this command."));

		// The console may reload, and both files are read again: 7 and 3.
		server.dispatchCommand(server.getConsoleSender(), "compassreload");
		assertEquals(7, plugin.getConfig().getInt("MaxWaypoints"));
		assertEquals(3, SavedWaypoints.get().getInt("Users.count"));
		assertTrue(said().contains("[console] [Tracking Compass] Config file reloaded."));

		Files.writeString(new File(plugin.getDataFolder(), "config.yml").toPath(), "MaxWaypoints: 8\n");
		// With compass.reload granted, a player may reload too.
		alex.setPermission("compass.reload", true);
		server.dispatchCommand(alex, "compassreload");
		assertEquals(8, plugin.getConfig().getInt("MaxWaypoints"));
	}

	@Test
	void disablePointsEveryCompassBackAtTheWorldSpawn() {
		Player alex = server.join("Alex");
		// A Nether target is set first, so the reset below is visible.
		alex.setCompassTarget(new Location(server.getWorld("world_nether"), 5, 64, 5));
		server.stop();
		// After stop, which calls onDisable, the compass target is the spawn of the first world.
		assertEquals(server.getWorlds().get(0).getSpawnLocation(), alex.getCompassTarget());
		assertTrue(said().contains("[console] [Tracking Compass] Disabled"));
	}
}
