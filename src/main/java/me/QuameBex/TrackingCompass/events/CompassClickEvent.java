/*
 * Handles clicks with the Tracking Compass in hand. A right-click opens the Main Menu through
 * CompassUICommand, compass.use check included. A left-click tells the spot that the compass points
 * at: its coordinates when ShowCoords is set, and its distance in whole blocks when ShowDistance is
 * set and the spot is in the player's world.
 */
package me.QuameBex.TrackingCompass.events;

import me.QuameBex.TrackingCompass.Main;
import me.QuameBex.TrackingCompass.commands.CompassUICommand;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.meta.CompassMeta;

public class CompassClickEvent implements Listener {
	
	Main plugin;
	
	public CompassClickEvent(Main plugin) {
		this.plugin = plugin;
	}
	
	@EventHandler
	public void onCompassClick(PlayerInteractEvent e) {
		Player player = e.getPlayer();
		// The same name check that the task in CompassUIEvent.CompassGUIClick uses.
		if (!(player.getItemInHand().getItemMeta() instanceof CompassMeta compassmeta) || !compassmeta.getDisplayName().equals(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]")) {
			return;
		}
		if (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) {
			new CompassUICommand(plugin).onCommand(player, null, null, null);
		} else if ((e.getAction() == Action.LEFT_CLICK_AIR || e.getAction() == Action.LEFT_CLICK_BLOCK) && compassmeta.hasLodestone()) {
			Location target = compassmeta.getLodestone();
			if (plugin.getConfig().getBoolean("ShowCoords")) {
				player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Coordinates: " + target.getBlockX() + ", " + target.getBlockY() + ", " + target.getBlockZ());
			}
			if (plugin.getConfig().getBoolean("ShowDistance") && target.getWorld().equals(player.getWorld())) {
				player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Distance: " + (int) target.distance(player.getLocation()) + " blocks");
			}
		}
	}
	
}
