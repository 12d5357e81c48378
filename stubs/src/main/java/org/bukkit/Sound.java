/* Stand-in of the Bukkit API (not the real one): the sounds that the plug-in plays. */
package org.bukkit;

public enum Sound {
	BLOCK_NOTE_BLOCK_BIT, BLOCK_NOTE_BLOCK_CHIME, ENTITY_ITEM_BREAK, ENTITY_ITEM_PICKUP
}
