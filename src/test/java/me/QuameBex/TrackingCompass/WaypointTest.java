/*
 * Builds waypoints through the menus, then checks the compass lodestone, the messages and
 * waypointsdata.yml as read from disk. The Waypoint List opens with World Spawn, Respawn Point and
 * Death Point in slots 0 to 2. A player's own waypoints follow from slot 3, with Add Waypoint
 * after them. The helpers chain menu clicks, and server.rename completes the anvil that Add
 * Waypoint and the rename option open.
 */
package me.QuameBex.TrackingCompass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.PrintStream;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.junit.jupiter.api.Test;

class WaypointTest extends ServerTest {

	/** Main Menu, Waypoint List, the waypoint in that slot. */
	void list(Player player, int waypoint, boolean rightClick) {
		// Main Menu slot 3 opens the Waypoint List.
		menu(player, 3);
		server.click(player, waypoint, rightClick);
	}

	/** Add Waypoint in the list, the item in that slot of Choose Item, the name typed in the anvil. */
	void add(Player player, int item, String name) {
		menu(player, 3);
		// Add Waypoint moves one slot on per waypoint, so it is searched for rather than clicked
		// at a fixed slot.
		int size = player.getOpenInventory().getTopInventory().getSize();
		for (int slot = 0; slot < size; slot++) {
			if ("Add Waypoint".equals(slot(player, slot))) {
				server.click(player, slot, false);
				break;
			}
		}
		// Server.click and rename throw when no menu is open, so the item and name are only chosen
		// while one is.
		if (player.getOpenInventory() != null) {
			server.click(player, item, false);
			server.rename(player, name);
		}
	}

	/** Right-click on the own waypoint in that slot of the list, then that option. */
	void option(Player player, int waypoint, int option) {
		// A right-click on an own waypoint opens its Options menu.
		list(player, waypoint, true);
		server.click(player, option, false);
	}

	FileConfiguration file() {
		// Loaded fresh on each call, so asserts see what was saved rather than what the plug-in
		// holds in memory.
		return YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "waypointsdata.yml"));
	}

	@Test
	void waypointListTracksTheWorldSpawnRespawnPointAndDeathPoint() {
		Player alex = withCompass("Alex");
		// With no bed spawn set yet, slot 1 refuses.
		list(alex, 1, false);
		assertTrue(said().contains("[Alex] [Tracking Compass] Unable to find your respawn point. You might not have one."));
		menu(alex, 3);
		assertEquals("[Tracking Compass] Waypoint List", title(alex));
		assertEquals("World Spawn Respawn Point Death Point Add Waypoint", slot(alex, 0) + " " + slot(alex, 1) + " " + slot(alex, 2) + " " + slot(alex, 3));

		Location bed = new Location(server.getWorld("world"), 20, 64, 20);
		alex.teleport(bed);
		alex.setBedSpawnLocation(bed);
		list(alex, 1, false);
		assertEquals(bed, compass(alex).getLodestone());

		Location death = new Location(server.getWorld("world"), -5, 12, 8);
		alex.teleport(death);
		// The death event is fired at (-5, 12, 8), the spot that Death Point then tracks.
		server.getPluginManager().callEvent(new PlayerDeathEvent(alex));
		list(alex, 2, false);
		assertEquals(death, compass(alex).getLodestone());

		alex.teleport(new Location(server.getWorld("world_nether"), 0, 64, 0));
		// From the Nether the world spawn is refused, and the compass keeps pointing at the death
		// spot.
		list(alex, 0, false);
		assertTrue(said().contains("[Alex] [Tracking Compass] Unable to track the world spawn. You are not in the Overworld."));
		assertEquals(death, compass(alex).getLodestone());
		alex.teleport(bed);
		list(alex, 0, false);
		assertEquals(plugin.worldspawnloc, compass(alex).getLodestone());
	}

	@Test
	void waypointExperienceCostAndDimensionRules() {
		Player alex = withCompass("Alex");
		Location home = new Location(server.getWorld("world"), 20, 64, 20);
		alex.teleport(home);
		alex.setBedSpawnLocation(home);
		// Home becomes slot 3, the first own waypoint.
		add(alex, 0, "Home");
		// WaypointXPCost defaults to 10, so 5 points pay for neither the respawn point nor Home,
		// and the compass gets no lodestone.
		plugin.getConfig().set("EnableWaypointXPCost", true);
		alex.setTotalExperience(5);
		list(alex, 1, false);
		list(alex, 3, false);
		String said = said();
		assertTrue(said.contains("[Alex] [Tracking Compass] Unable to track your respawn point. You do not have enough experience."));
		assertTrue(said.contains("[Alex] [Tracking Compass] Unable to track your waypoint. You do not have enough experience."));
		assertFalse(compass(alex).hasLodestone());

		alex.setTotalExperience(15);
		list(alex, 3, false);
		// 15 less the cost of 10 leaves 5.
		assertEquals(5, alex.getTotalExperience());
		assertEquals(home, compass(alex).getLodestone());
		alex.setPermission("compass.bypasswarpcost", true);
		// compass.bypasswarpcost lets 5 points, below the cost, track the respawn point without
		// spending any.
		list(alex, 1, false);
		assertEquals(5, alex.getTotalExperience());
		assertTrue(said().contains("[Alex] [Tracking Compass] Tracking respawn point."));

		// From the End, both Home and the respawn point are refused, and the message names their
		// dimension, the Overworld.
		alex.teleport(new Location(server.getWorld("world_the_end"), 0, 64, 0));
		list(alex, 3, false);
		list(alex, 1, false);
		said = said();
		assertTrue(said.contains("[Alex] [Tracking Compass] Unable to track your waypoint. You are not in the same dimension as your waypoint: Overworld"));
		assertTrue(said.contains("[Alex] [Tracking Compass] Unable to track your respawn point. You are not in the same dimension as your respawn point: Overworld"));
	}

	@Test
	void anAddedWaypointIsSavedAtThePlayersSpotAndKeptOverARestart() throws Exception {
		Player alex = withCompass("Alex");
		Location home = new Location(server.getWorld("world"), 12, 70, -4);
		alex.teleport(home);
		// Item slot 9 of the item choice is the bookshelf that the file then holds.
		add(alex, 9, "Home");
		assertTrue(said().contains("[Alex] [Tracking Compass] Waypoint added."));
		// The first own waypoint is saved under index 3, matching its slot in the list.
		String path = "Users." + alex.getUniqueId() + ".Waypoints.3.";
		assertEquals("Home", file().getString(path + "Name"));
		assertEquals("BOOKSHELF", file().getString(path + "Item"));
		assertEquals(home, file().getLocation(path + "Location"));

		// A new server on the same folder reads the saved file back.
		server.stop();
		server = new Server(folder, new PrintStream(output, true));
		plugin = (Main) server.enable();
		alex = withCompass("Alex");
		menu(alex, 3);
		assertEquals("Home", slot(alex, 3));
		assertEquals("BOOKSHELF", alex.getOpenInventory().getTopInventory().getItem(3).getType().name());
	}

	@Test
	void addingAndRenamingRefuseReservedAndUsedNamesAndTooManyWaypoints() {
		Player alex = withCompass("Alex");
		add(alex, 0, "Home");
		// "home" clashes with "Home", so name checks ignore case.
		add(alex, 1, "home");
		assertTrue(said().contains("[Alex] [Tracking Compass] You already have a waypoint with the same name."));
		// A reserved menu name is refused, also in lower case.
		add(alex, 1, "add waypoint");
		assertTrue(said().contains("[Alex] [Tracking Compass] You can't use this name for a waypoint."));
		// Option slot 2 renames through the anvil, and the built-in "Death Point" counts as a used
		// name.
		option(alex, 3, 2);
		server.rename(alex, "Death Point");
		assertTrue(said().contains("[Alex] [Tracking Compass] You already have a waypoint with the same name."));
		option(alex, 3, 2);
		server.rename(alex, "Add Waypoint");
		assertTrue(said().contains("[Alex] [Tracking Compass] You can't use this name for a waypoint."));

		// With one waypoint saved, a limit of 1 is reached.
		plugin.getConfig().set("MaxWaypoints", 1);
		add(alex, 1, "Mine");
		assertTrue(said().contains("[Alex] [Tracking Compass] Reached max waypoints. Please remove some before trying to add more."));
		// A limit of 0 turns adding off, with its own message.
		plugin.getConfig().set("MaxWaypoints", 0);
		add(alex, 1, "Mine");
		assertTrue(said().contains("[Alex] [Tracking Compass] Adding waypoints is disabled in the config file."));
		// Only Home was saved; no index 4 exists.
		assertEquals("Home", file().getString("Users." + alex.getUniqueId() + ".Waypoints.3.Name"));
		assertFalse(file().isConfigurationSection("Users." + alex.getUniqueId() + ".Waypoints.4"));
	}

	@Test
	void waypointOptionsChangeTheItemNameAndSpot() {
		Player alex = withCompass("Alex");
		add(alex, 0, "Home");
		list(alex, 3, true);
		assertEquals("[Tracking Compass] Options", title(alex));
		assertEquals("Home", slot(alex, 4));
		// Options slot 0 opens Change Item, whose slot 10 is the note block asserted below.
		server.click(alex, 0, false);
		assertEquals("[Tracking Compass] Change Item", title(alex));
		server.click(alex, 10, false);
		option(alex, 3, 2);
		server.rename(alex, "House");
		assertTrue(said().contains("[Alex] [Tracking Compass] Waypoint renamed."));
		// Option slot 4, which shows the waypoint's own name, goes back to the Waypoint List.
		option(alex, 3, 4);
		assertEquals("[Tracking Compass] Waypoint List", title(alex));
		assertEquals("House", slot(alex, 3));
		assertEquals("NOTE_BLOCK", alex.getOpenInventory().getTopInventory().getItem(3).getType().name());

		Location there = new Location(server.getWorld("world_nether"), 8, 40, 8);
		alex.teleport(there);
		// Option slot 6 moves the waypoint to where the player stands, here the Nether.
		option(alex, 3, 6);
		assertTrue(said().contains("[Alex] [Tracking Compass] Waypoint location changed."));
		assertEquals(there, file().getLocation("Users." + alex.getUniqueId() + ".Waypoints.3.Location"));
	}

	@Test
	void deletingAWaypointMovesTheLaterOnesUpAlsoAfterAReload() {
		Player alex = withCompass("Alex");
		// One, Two and Three get indexes 3, 4 and 5.
		add(alex, 0, "One");
		add(alex, 1, "Two");
		add(alex, 2, "Three");
		// Option slot 8 deletes One in slot 3.
		option(alex, 3, 8);
		assertTrue(said().contains("[Alex] [Tracking Compass] Waypoint deleted."));
		// Even after compassreload reads the file again, Two and Three sit in slots 3 and 4 with
		// Add Waypoint after them, so the delete moved them up in the file too.
		server.dispatchCommand(server.getConsoleSender(), "compassreload");
		menu(alex, 3);
		assertEquals("Two Three Add Waypoint", slot(alex, 3) + " " + slot(alex, 4) + " " + slot(alex, 5));
	}
}
