/* Stand-in of the Bukkit API (not the real one): a chest menu or a player's inventory of slots. */
package org.bukkit.inventory;

public class Inventory {

	private final ItemStack[] contents;
	final String title;

	public Inventory(int size, String title) {
		this.contents = new ItemStack[size];
		this.title = title;
	}

	public int getSize() {
		return contents.length;
	}

	/** The stack itself, so that a change to its meta stays in the inventory. */
	public ItemStack getItem(int slot) {
		return contents[slot];
	}

	public void setItem(int slot, ItemStack item) {
		contents[slot] = item == null ? null : new ItemStack(item);
	}

	/** Puts a copy in the first empty slot; a full inventory keeps nothing. */
	public void addItem(ItemStack item) {
		for (int slot = 0; slot < contents.length; slot++) {
			if (contents[slot] == null) {
				setItem(slot, item);
				return;
			}
		}
	}

	public ItemStack[] getContents() {
		return contents.clone();
	}

	public boolean contains(ItemStack item) {
		for (ItemStack stack : contents) {
			if (item.equals(stack)) {
				return true;
			}
		}
		return false;
	}
}
