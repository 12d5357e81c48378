/* Stand-in of the Bukkit API (not the real one): the menu that a player has open, with its title. */
package org.bukkit.inventory;

public class InventoryView {

	private final Inventory top;

	public InventoryView(Inventory top) {
		this.top = top;
	}

	public Inventory getTopInventory() {
		return top;
	}

	public String getTitle() {
		return top.title;
	}
}
