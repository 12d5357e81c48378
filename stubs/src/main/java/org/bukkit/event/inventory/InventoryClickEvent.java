/* Stand-in of the Bukkit API (not the real one): a left or right click on a slot of a player's open menu. */
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {

	private final Player whoClicked;
	private final InventoryView view;
	private final int slot;
	private final boolean rightClick;
	private boolean cancelled;

	public InventoryClickEvent(Player whoClicked, InventoryView view, int slot, boolean rightClick) {
		this.whoClicked = whoClicked;
		this.view = view;
		this.slot = slot;
		this.rightClick = rightClick;
	}

	public Player getWhoClicked() {
		return whoClicked;
	}

	public InventoryView getView() {
		return view;
	}

	public Inventory getInventory() {
		return view.getTopInventory();
	}

	public int getSlot() {
		return slot;
	}

	public ItemStack getCurrentItem() {
		return getInventory().getItem(slot);
	}

	public boolean isLeftClick() {
		return !rightClick;
	}

	public boolean isRightClick() {
		return rightClick;
	}

	/** A click here never moves an item; the flag only tells the handlers that follow. */
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
