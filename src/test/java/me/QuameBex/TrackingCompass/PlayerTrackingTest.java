/*
 * Tracks other players by picking a head in the Player List, reached through Main Menu slot 5.
 * Each test then checks the messages, the compass lodestone, the experience spent and the pending
 * scheduler tasks. server.tick runs the follow task, and server.quit fires PlayerQuitEvent, which
 * is how the end of tracking is observed.
 */
package me.QuameBex.TrackingCompass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class PlayerTrackingTest extends ServerTest {

	/** Main Menu, Player List, the head in that slot. */
	void track(Player player, int head) {
		menu(player, 5);
		server.click(player, head, false);
	}

	@Test
	void clickingAHeadInThePlayerListTracksThatPlayer() {
		Player alex = withCompass("Alex");
		server.join("Bob");
		server.join("Cara");
		menu(alex, 5);
		assertEquals("[Tracking Compass] Player List", title(alex));
		// Alex's own head is not listed: Bob, who joined next, fills slot 0 and Cara slot 1.
		assertEquals("Bob", slot(alex, 0));
		assertEquals("Cara", slot(alex, 1));
		server.click(alex, 1, false);
		String said = said();
		assertTrue(said.contains("[Alex] [Tracking Compass] Tracking Cara."));
		// The console is told who tracks whom as well.
		assertTrue(said.contains("[console] [Tracking Compass] Alex is now tracking Cara."));
	}

	@Test
	void theCompassFollowsTheTrackedPlayerEveryTwentyTicks() {
		Player alex = withCompass("Alex");
		Player bob = server.join("Bob");
		track(alex, 0);
		// Picking the same player a second time must not start a second follow task.
		track(alex, 0);
		assertEquals(1, server.getScheduler().getPendingTasks().size());
		Location there = new Location(server.getWorld("world"), 100, 70, -50);
		bob.teleport(there);
		// After 20 ticks the lodestone is exactly Bob's new spot.
		server.tick(20);
		assertEquals(there, compass(alex).getLodestone());
	}

	@Test
	void aTargetInAnotherDimensionIsRefusedAndHisLastSpotThereTracked() {
		Player alex = withCompass("Alex");
		Player bob = server.join("Bob");
		Location left = new Location(server.getWorld("world"), 7, 64, 9);
		bob.teleport(left);
		// Bob's last Overworld spot, (7, 64, 9), is left behind when he goes to the Nether.
		bob.teleport(new Location(server.getWorld("world_nether"), 1, 64, 1));
		track(alex, 0);
		String said = said();
		assertTrue(said.contains("[Alex] [Tracking Compass] Unable to track Bob. Player is in another dimension: Nether"));
		assertTrue(said.contains("[Alex] [Tracking Compass] Tracking Bob last known location before switching dimensions."));
		assertEquals(left, compass(alex).getLodestone());
	}

	@Test
	void experienceCostAndDimensionRules() {
		Player alex = withCompass("Alex");
		Player bob = server.join("Bob");
		// PlayerXPCost defaults to 10, so the 5 points below are too few.
		plugin.getConfig().set("EnablePlayerXPCost", true);
		alex.setTotalExperience(5);
		track(alex, 0);
		assertTrue(said().contains("[Alex] [Tracking Compass] Unable to track player. You do not have enough experience."));
		alex.setTotalExperience(15);
		track(alex, 0);
		// 15 less the cost of 10 leaves 5.
		assertEquals(5, alex.getTotalExperience());
		assertTrue(said().contains("[Alex] [Tracking Compass] Tracking Bob."));
		alex.setPermission("compass.bypassplayercost", true);
		// With the bypass permission, 5 points, below the cost, are enough and none are taken.
		track(alex, 0);
		assertEquals(5, alex.getTotalExperience());
		assertTrue(said().contains("[Alex] [Tracking Compass] Tracking Bob."));

		plugin.getConfig().set("ShowTargetDimension", false);
		plugin.getConfig().set("TrackLastKnownLocation", false);
		// With ShowTargetDimension off the refusal ends at "dimension." with no name, and with
		// TrackLastKnownLocation off no last spot is tracked.
		bob.teleport(new Location(server.getWorld("world_the_end"), 1, 64, 1));
		track(alex, 0);
		String said = said();
		assertTrue(said.contains("[Alex] [Tracking Compass] Unable to track Bob. Player is in another dimension.\n"));
		assertFalse(said.contains("last known location"));
	}

	@Test
	void trackingStopsOnTheNextMainMenuClickOrWhenEitherPlayerQuits() {
		Player alex = withCompass("Alex");
		Player bob = server.join("Bob");
		Player cara = withCompass("Cara");
		track(alex, 0);
		// A click in Main Menu slot 0 while tracking cancels it and points the compass back at
		// plugin.worldspawnloc.
		menu(alex, 0);
		assertTrue(said().contains("[Alex] [Tracking Compass] Canceled tracking of Bob."));
		assertEquals(plugin.worldspawnloc, compass(alex).getLodestone());

		track(alex, 0);
		// Bob's quit already ends the tracking, so the later slot 0 click has nothing to cancel.
		server.quit(bob);
		server.tick(20);
		said();
		menu(alex, 0);
		assertFalse(said().contains("Canceled"));

		// Cara's list has Alex in slot 0, as Bob has left.
		track(cara, 0);
		// The tracker's own quit ends tracking too: 20 ticks after Alex moves, Cara's compass
		// still points at the world spawn.
		server.quit(cara);
		assertTrue(said().contains("[Cara] [Tracking Compass] Canceled tracking of Alex."));
		alex.teleport(new Location(server.getWorld("world"), 3, 64, 3));
		server.tick(20);
		assertEquals(plugin.worldspawnloc, compass(cara).getLodestone());
	}

	@Test
	void aHeadOfAPlayerWhoLeftOrAHandWithoutTheCompassBreaksNothing() {
		Player alex = withCompass("Alex");
		Player bob = server.join("Bob");
		menu(alex, 5);
		server.quit(bob);
		said();
		// Clicking the head of a player who has left only plays the item break sound.
		server.click(alex, 0, false);
		assertEquals("[Alex] (sound ENTITY_ITEM_BREAK)\n", said());

		server.join("Bob");
		track(alex, 0);
		use(alex, Action.RIGHT_CLICK_AIR);
		// The compass leaves slot 0, where withCompass put it, before Main Menu slot 0 is clicked;
		// the tracking is still cancelled.
		alex.getInventory().setItem(0, null);
		server.click(alex, 0, false);
		assertTrue(said().contains("[Alex] [Tracking Compass] Canceled tracking of Bob."));

		alex.getInventory().setItem(0, plugin.TrackingCompass);
		track(alex, 0);
		// Alex quits holding stone, not the compass, and his tracking of Bob still ends.
		alex.getInventory().setItem(0, new ItemStack(Material.STONE));
		server.quit(alex);
		assertTrue(said().contains("[Alex] [Tracking Compass] Canceled tracking of Bob."));
	}
}
