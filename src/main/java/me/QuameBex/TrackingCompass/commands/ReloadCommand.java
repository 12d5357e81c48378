/*
 * Handles /compassreload by rereading both the waypoint file and config.yml from disk. The console
 * may always reload, while players need compass.reload. Every path returns true.
 */
package me.QuameBex.TrackingCompass.commands;

import me.QuameBex.TrackingCompass.Main;
import me.QuameBex.TrackingCompass.config.SavedWaypoints;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ReloadCommand implements CommandExecutor {
	
	Main plugin;
	
	public ReloadCommand(Main plugin) {
		this.plugin = plugin;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (!(sender instanceof Player)) {
			// The waypoint data is reread before the config; the compass item built in onEnable is
			// not rebuilt, so a changed EnchantmentGlow only shows after the plugin is enabled
			// again.
			SavedWaypoints.reload();
			plugin.reloadConfig();
			sender.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Config file reloaded.");
			return true;
		}

		Player player = (Player) sender;
		
		if (player.hasPermission("compass.reload")) {
			SavedWaypoints.reload();
			plugin.reloadConfig();
			player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Config file reloaded.");
		} else {
			player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " You do not have permission to execute this command.");
		}
		return true;
	}

}
