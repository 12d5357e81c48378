/*
 * Drives the compass with PlayerInteractEvent and menu clicks. Each check reads the stripped
 * titles and item names shown, and covers three things: the Main Menu lays out its entries by the
 * config, a left-click reports the tracked spot, and a cancelled click in a foreign inventory
 * keeps its state. Config values are changed in memory only, on the plug-in that start() enabled
 * fresh for the test.
 */
package me.QuameBex.TrackingCompass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class MenuTest extends ServerTest {

	@Test
	void rightClickWithTheCompassOpensTheMainMenu() {
		Player alex = withCompass("Alex");
		use(alex, Action.RIGHT_CLICK_BLOCK);
		assertEquals("[Tracking Compass] Main Menu", title(alex));
		// With both features on, Waypoint List sits in slot 3 and Player List in slot 5.
		assertEquals("Waypoint List", slot(alex, 3));
		assertEquals("Player List", slot(alex, 5));
	}

	@Test
	void mainMenuFollowsTheSettingsAndNeedsTheCompassAndPermission() {
		Player alex = withCompass("Alex");
		plugin.getConfig().set("EnableWaypoints", false);
		use(alex, Action.RIGHT_CLICK_AIR);
		assertEquals("Player List", slot(alex, 4));
		// With waypoints off, Player List moves to the middle slot 4 and slot 3 holds a black
		// glass pane.
		assertEquals(Material.BLACK_STAINED_GLASS_PANE, alex.getOpenInventory().getTopInventory().getItem(3).getType());

		plugin.getConfig().set("EnableWaypoints", true);
		plugin.getConfig().set("EnableTrackingPlayers", false);
		use(alex, Action.RIGHT_CLICK_AIR);
		assertEquals("Waypoint List", slot(alex, 4));

		plugin.getConfig().set("EnableWaypoints", false);
		use(alex, Action.RIGHT_CLICK_AIR);
		// With both features off, slot 4 shows a barrier instead.
		assertEquals(Material.BARRIER, alex.getOpenInventory().getTopInventory().getItem(4).getType());

		// The menu is closed first, so the null view below shows that no menu was opened, not that
		// the old one stayed open.
		alex.closeInventory();
		alex.setPermission("compass.use", false);
		use(alex, Action.RIGHT_CLICK_AIR);
		assertNull(alex.getOpenInventory());
		assertTrue(said().contains("[Alex] [Tracking Compass] You do not have permission to use that command."));

		// Bob holds a plain compass without the Tracking Compass name, so his click must open
		// nothing.
		Player bob = server.join("Bob");
		bob.getInventory().addItem(new ItemStack(Material.COMPASS));
		use(bob, Action.RIGHT_CLICK_AIR);
		assertNull(bob.getOpenInventory());
	}

	@Test
	void leftClickTellsTheCoordinatesAndDistanceOfTheTrackedSpot() {
		Player alex = withCompass("Alex");
		// Before anything is tracked, a left-click must pass without error; whatever it prints is
		// dropped by the said() below.
		use(alex, Action.LEFT_CLICK_AIR);
		alex.teleport(new Location(server.getWorld("world"), 30, 64, 40));
		// Waypoint List, then slot 0, tracks the world spawn, which the message shows at 0, 64, 0.
		menu(alex, 3);
		server.click(alex, 0, false);
		said();
		use(alex, Action.LEFT_CLICK_AIR);
		// From (30, 64, 40) to (0, 64, 0) the distance is sqrt(30² + 0² + 40²) = 50 blocks.
		assertEquals("[Alex] [Tracking Compass] Coordinates: 0, 64, 0\n[Alex] [Tracking Compass] Distance: 50 blocks\n", said());

		plugin.getConfig().set("ShowCoords", false);
		use(alex, Action.LEFT_CLICK_BLOCK);
		assertEquals("[Alex] [Tracking Compass] Distance: 50 blocks\n", said());

		alex.teleport(new Location(server.getWorld("world_nether"), 30, 64, 40));
		use(alex, Action.LEFT_CLICK_AIR);
		// In the Nether the spot lies in another world, so no distance is told and
		// Location.distance, which throws across worlds, is never reached.
		assertEquals("", said());
	}

	@Test
	void aClickInAnotherInventoryThatIsCancelledStaysCancelled() {
		Player alex = withCompass("Alex");
		Inventory chest = Bukkit.createInventory(alex, 9, "Chest");
		chest.setItem(0, new ItemStack(Material.STONE));
		alex.openInventory(chest);
		InventoryClickEvent click = new InventoryClickEvent(alex, alex.getOpenInventory(), 0, false);
		// The click is cancelled before it is fired, so the plug-in's click listener must leave a
		// foreign inventory's state alone.
		click.setCancelled(true);
		server.getPluginManager().callEvent(click);
		assertTrue(click.isCancelled());
	}
}
