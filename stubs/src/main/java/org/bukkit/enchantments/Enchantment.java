/* Stand-in of the Bukkit API (not the real one): the one enchantment that the plug-in adds. */
package org.bukkit.enchantments;

public enum Enchantment {
	VANISHING_CURSE
}
