/*
 * Builds and opens a six-row chest menu of 54 fixed materials for a player to pick a waypoint icon
 * from. Every entry carries the same display name passed in, and changeItem only selects between
 * the Change Item and Choose Item titles. The constructor stores the plugin, but the menu method
 * is static and needs no instance.
 */
package me.QuameBex.TrackingCompass.events;

import java.util.ArrayList;

import me.QuameBex.TrackingCompass.Main;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class WaypointItemList {
	
	Main plugin;
	
	public WaypointItemList(Main plugin) {
		this.plugin = plugin;
	}
	
	/**
	 * changeItem is unboxed in the if, so it must not be null; name is set on every slot, so
	 * whichever item is clicked carries that same name.
	 */
	public static void WaypointListItem(Player player, Boolean changeItem, String name) {
		// The list holds exactly 54 materials and fills all 54 slots; addItem places them in list
		// order from slot 0, and any entry past 54 would not fit.
		ArrayList<Material> Items = new ArrayList<>();
		Items.add(Material.GRASS_BLOCK);
		Items.add(Material.PODZOL);
		Items.add(Material.STONE);
		Items.add(Material.BEDROCK);
		Items.add(Material.CRAFTING_TABLE);
		Items.add(Material.FURNACE);
		Items.add(Material.CHEST);
		Items.add(Material.ENDER_CHEST);
		Items.add(Material.ENCHANTING_TABLE);
		Items.add(Material.BOOKSHELF);
		Items.add(Material.NOTE_BLOCK);
		Items.add(Material.REDSTONE_BLOCK);
		Items.add(Material.OBSIDIAN);
		Items.add(Material.MAGMA_BLOCK);
		Items.add(Material.SLIME_BLOCK);
		Items.add(Material.HAY_BLOCK);
		Items.add(Material.DARK_PRISMARINE);
		Items.add(Material.PACKED_ICE);
		Items.add(Material.FARMLAND);
		Items.add(Material.TNT);
		Items.add(Material.CARVED_PUMPKIN);
		Items.add(Material.PISTON);
		Items.add(Material.END_PORTAL_FRAME);
		Items.add(Material.BEACON);
		Items.add(Material.SPAWNER);
		Items.add(Material.LECTERN);
		Items.add(Material.ANVIL);
		Items.add(Material.CAULDRON);
		Items.add(Material.OAK_SAPLING);
		Items.add(Material.CAKE);
		Items.add(Material.ZOMBIE_HEAD);
		Items.add(Material.CONDUIT);
		Items.add(Material.RED_MUSHROOM);
		Items.add(Material.POPPY);
		Items.add(Material.SEA_PICKLE);
		Items.add(Material.END_CRYSTAL);
		Items.add(Material.DIAMOND_SWORD);
		Items.add(Material.TRIDENT);
		Items.add(Material.NAME_TAG);
		Items.add(Material.ENCHANTED_GOLDEN_APPLE);
		Items.add(Material.ENCHANTED_BOOK);
		Items.add(Material.EXPERIENCE_BOTTLE);
		Items.add(Material.DIAMOND_HORSE_ARMOR);
		Items.add(Material.SADDLE);
		Items.add(Material.SHULKER_SHELL);
		Items.add(Material.NETHER_STAR);
		Items.add(Material.BLAZE_ROD);
		Items.add(Material.ENDER_EYE);
		Items.add(Material.FERMENTED_SPIDER_EYE);
		Items.add(Material.TOTEM_OF_UNDYING);
		Items.add(Material.NAUTILUS_SHELL);
		Items.add(Material.FIRE_CHARGE);
		Items.add(Material.MINECART);
		Items.add(Material.FISHING_ROD);
		
		Inventory waypointitemlist;
		
		// The title is the only thing that tells the two modes of this menu apart.
		if (changeItem) {
			waypointitemlist = Bukkit.createInventory(player, 54, ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Change Item");
		} else {
			waypointitemlist = Bukkit.createInventory(player, 54, ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Choose Item");
		}
		
		for(int i = 0; i < Items.size(); i++) {
			// Each material gets a fresh stack of one, so setting the name here changes no shared
			// item.
			ItemStack item = new ItemStack(Items.get(i));
			ItemMeta itemmeta = item.getItemMeta();
			itemmeta.setDisplayName(name);
			item.setItemMeta(itemmeta);
			waypointitemlist.addItem(item);
		}
		player.openInventory(waypointitemlist);
	}

}
