/*
 * Boots the plugin: loadConfig writes the default settings and opens the waypoint store, then the
 * two commands and two listeners are registered and the shared compass item gets its name and
 * optional glow. The spawn of the first loaded world is remembered so that onDisable can point
 * every online player's compass back at it. The static instance lets command code reach the
 * compass template and spawn location; it is assigned near the end of onEnable, so getInstance
 * returns null before that point.
 */
package me.QuameBex.TrackingCompass;

import java.util.ArrayList;

import me.QuameBex.TrackingCompass.commands.CompassCommand;
import me.QuameBex.TrackingCompass.commands.ReloadCommand;
import me.QuameBex.TrackingCompass.config.SavedWaypoints;
import me.QuameBex.TrackingCompass.events.CompassClickEvent;
import me.QuameBex.TrackingCompass.events.CompassUIEvent;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	/**
	 * Assigned in onEnable and never cleared in onDisable, so it keeps pointing at the last
	 * enabled instance.
	 */
	private static Main instance;
	
	public Location worldspawnloc;
	/**
	 * Template stack that CompassCommand both compares against and gives out, so its meta must be
	 * complete before any command runs.
	 */
	public ItemStack TrackingCompass = new ItemStack(Material.COMPASS);
	
	@Override
	public void onEnable() {
		loadConfig();
		getCommand("compass").setExecutor(new CompassCommand());
		getCommand("compassreload").setExecutor(new ReloadCommand(this));
		getServer().getPluginManager().registerEvents(new CompassUIEvent(this), this);
		getServer().getPluginManager().registerEvents(new CompassClickEvent(this), this);
		
		ItemMeta TrackingCompassMeta = TrackingCompass.getItemMeta();
		TrackingCompassMeta.setDisplayName(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]");
		// Read after loadConfig, so an unset key falls back to the default true; the curse enchant
		// supplies only the glow and is added with the level restriction ignored.
		if(getConfig().getBoolean("EnchantmentGlow")) { TrackingCompassMeta.addEnchant(Enchantment.VANISHING_CURSE, 1, true); }
		TrackingCompass.setItemMeta(TrackingCompassMeta);
		
		// Captured once, so a later change to the world spawn is not picked up until the plugin is
		// enabled again.
		worldspawnloc = getServer().getWorlds().get(0).getSpawnLocation();
		instance = this;
		
		Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Thank you for downloading the Tracking Compass plugin!");
	}
	
	public static Main getInstance() {
		return instance;
	}
	
	@Override
	public void onDisable() {
		ArrayList<Player> player_list = new ArrayList<Player>(getServer().getOnlinePlayers());
		for (int i=0; i<player_list.size(); i++) {
			player_list.get(i).setCompassTarget(getInstance().worldspawnloc);
		}
		Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Disabled");
	}
	
	public void loadConfig() {
		getConfig().addDefault("ShowCoords", true);
		getConfig().addDefault("ShowDistance", true);
		getConfig().addDefault("EnableTrackingPlayers", true);
		getConfig().addDefault("EnableWaypoints", true);
		getConfig().addDefault("EnablePlayerXPCost", false);
		getConfig().addDefault("EnableWaypointXPCost", false);
		getConfig().addDefault("PlayerXPCost", 10);
		getConfig().addDefault("WaypointXPCost", 10);
		getConfig().addDefault("EnchantmentGlow", true);
		getConfig().addDefault("MaxWaypoints", 50);
		getConfig().addDefault("ShowTargetDimension", true);
		getConfig().addDefault("TrackLastKnownLocation", true);
		
		// copyDefaults followed by saveConfig writes each missing key with its default into
		// config.yml and leaves existing values unchanged.
		getConfig().options().copyDefaults(true);
		
		saveConfig();
		
		// setup must run before get or save, because both use the static file and data that it
		// assigns.
		SavedWaypoints.setup();
		SavedWaypoints.get().options().copyDefaults(true);
		SavedWaypoints.save();
	}
	
}
