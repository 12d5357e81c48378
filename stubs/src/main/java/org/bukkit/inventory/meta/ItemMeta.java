/* Stand-in of the Bukkit API (not the real one): an item's display name, lore and enchantments. */
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.enchantments.Enchantment;

public class ItemMeta implements Cloneable {

	private String displayName;
	private List<String> lore;
	private Map<Enchantment, Integer> enchants = new HashMap<>();

	/** "" when no name is set. */
	public String getDisplayName() {
		return displayName == null ? "" : displayName;
	}

	public void setDisplayName(String name) {
		displayName = name;
	}

	public void setLore(List<String> lore) {
		this.lore = new ArrayList<>(lore);
	}

	/**
	 * The flag is ignored and true is always returned, unlike Bukkit, which refuses an
	 * out-of-range level unless the flag is set.
	 */
	public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
		enchants.put(enchantment, level);
		return true;
	}

	public Map<Enchantment, Integer> getEnchants() {
		return new HashMap<>(enchants);
	}

	@Override
	public ItemMeta clone() {
		try {
			ItemMeta copy = (ItemMeta) super.clone();
			copy.enchants = new HashMap<>(enchants);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && Objects.equals(((ItemMeta) o).displayName, displayName)
				&& Objects.equals(((ItemMeta) o).lore, lore) && ((ItemMeta) o).enchants.equals(enchants);
	}

	@Override
	public int hashCode() {
		return Objects.hash(displayName);
	}
}
