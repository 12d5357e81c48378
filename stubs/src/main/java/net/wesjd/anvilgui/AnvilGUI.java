/*
 * Stand-in of AnvilGUI (not the real library): open shows the player a three-slot anvil menu with
 * the title and, in its first slot, itemLeft named with text. When the player takes the renamed
 * result from the third slot, its name goes to the onComplete function, whose Response closes the
 * menu.
 */
package net.wesjd.anvilgui;

import java.util.function.BiFunction;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

public class AnvilGUI implements Listener {

	private final Player player;
	private final Inventory inventory;
	private final BiFunction<Player, String, Response> completeFunction;

	private AnvilGUI(Builder builder, Player player) {
		this.player = player;
		this.completeFunction = builder.completeFunction;
		inventory = Bukkit.createInventory(player, 3, builder.title);
		ItemStack left = new ItemStack(builder.itemLeft);
		ItemMeta meta = left.getItemMeta();
		meta.setDisplayName(builder.text);
		left.setItemMeta(meta);
		inventory.setItem(0, left);
		Bukkit.getPluginManager().registerEvents(this, builder.plugin);
		player.openInventory(inventory);
	}

	@EventHandler
	public void onInventoryClick(InventoryClickEvent e) {
		if (e.getInventory() == inventory && e.getSlot() == 2 && e.getCurrentItem() != null) {
			e.setCancelled(true);
			completeFunction.apply(player, e.getCurrentItem().getItemMeta().getDisplayName());
			// close() is the one Response there is.
			player.closeInventory();
		}
	}

	public static class Builder {

		private BiFunction<Player, String, Response> completeFunction;
		private String text;
		private ItemStack itemLeft;
		private String title;
		private Plugin plugin;

		public Builder onComplete(BiFunction<Player, String, Response> completeFunction) {
			this.completeFunction = completeFunction;
			return this;
		}

		public Builder text(String text) {
			this.text = text;
			return this;
		}

		public Builder itemLeft(ItemStack itemLeft) {
			this.itemLeft = itemLeft;
			return this;
		}

		public Builder title(String title) {
			this.title = title;
			return this;
		}

		public Builder plugin(Plugin plugin) {
			this.plugin = plugin;
			return this;
		}

		public AnvilGUI open(Player player) {
			return new AnvilGUI(this, player);
		}
	}

	public static class Response {

		public static Response close() {
			return new Response();
		}
	}
}
