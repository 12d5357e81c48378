/*
 * Handles /compass. Console senders are refused. Players holding compass.deny are refused unless
 * they are operators. Everyone else receives the shared Tracking Compass from Main unless their
 * inventory already holds it, with a chat message and a sound either way.
 */
package me.QuameBex.TrackingCompass.commands;

import me.QuameBex.TrackingCompass.Main;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class CompassCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		if (!(sender instanceof Player)) {
	        sender.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Only players can execute this command.");
		} else {
		        Player p = (Player) sender;
			// Operators pass even when compass.deny is set; a denied player gets false back, which
			// Bukkit treats as a usage error.
			if (p.hasPermission("compass.deny") && p.isOp() == false) {
				p.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " You do not have permission to use that command.");
				p.playSound(p.getLocation(), Sound.ENTITY_ITEM_BREAK, 1, 8);
				return false;
			}
		 	ItemStack TrackingCompass = Main.getInstance().TrackingCompass;
		 	// The check matches against the template stack from Main, so a plain compass or one
		 	// with different meta does not count as already owned.
		 	if (!p.getInventory().contains(TrackingCompass)) {
		 		p.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " You have recieved that item.");
		 		p.getInventory().addItem(TrackingCompass);
		 		p.playSound(p.getLocation(), Sound.ENTITY_ITEM_PICKUP, 1, 8); 
		 	} else {
		 		p.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " You already have that item.");
		 		p.playSound(p.getLocation(), Sound.ENTITY_ITEM_BREAK, 1, 8);
		 	}
		}
		return true;
	}
}
