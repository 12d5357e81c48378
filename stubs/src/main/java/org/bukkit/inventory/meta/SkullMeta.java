/* Stand-in of the Bukkit API (not the real one): a player head's meta, with the player that it shows. */
package org.bukkit.inventory.meta;

import java.util.Objects;

import org.bukkit.OfflinePlayer;

public class SkullMeta extends ItemMeta {

	private OfflinePlayer owningPlayer;

	public OfflinePlayer getOwningPlayer() {
		return owningPlayer;
	}

	public boolean setOwningPlayer(OfflinePlayer owner) {
		owningPlayer = owner;
		return true;
	}

	@Override
	public boolean equals(Object o) {
		return super.equals(o) && Objects.equals(((SkullMeta) o).owningPlayer, owningPlayer);
	}
}
