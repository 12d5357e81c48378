/* Stand-in of the Bukkit API (not the real one): a stack of one material with its meta. */
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.CompassMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack {

	private final Material type;
	private final int amount;
	private ItemMeta meta;

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public ItemStack(ItemStack stack) {
		this(stack.type, stack.amount);
		meta = stack.meta == null ? null : stack.meta.clone();
	}

	public Material getType() {
		return type;
	}

	/** A copy, of the kind that the material has; AIR has none. */
	public ItemMeta getItemMeta() {
		if (meta != null) {
			return meta.clone();
		}
		return switch (type) {
			case AIR -> null;
			case COMPASS -> new CompassMeta();
			case PLAYER_HEAD -> new SkullMeta();
			default -> new ItemMeta();
		};
	}

	public boolean setItemMeta(ItemMeta meta) {
		this.meta = meta.clone();
		return true;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ItemStack s && s.type == type && s.amount == amount && Objects.equals(s.getItemMeta(), getItemMeta());
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, amount);
	}
}
