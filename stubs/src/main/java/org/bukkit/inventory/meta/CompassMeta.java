/* Stand-in of the Bukkit API (not the real one): a compass's meta, with the spot that it points at. */
package org.bukkit.inventory.meta;

import java.util.Objects;

import org.bukkit.Location;

public class CompassMeta extends ItemMeta {

	private Location lodestone;
	private boolean lodestoneTracked;

	public boolean hasLodestone() {
		return lodestone != null;
	}

	public Location getLodestone() {
		return lodestone;
	}

	public void setLodestone(Location lodestone) {
		this.lodestone = lodestone;
	}

	public void setLodestoneTracked(boolean tracked) {
		lodestoneTracked = tracked;
	}

	@Override
	public boolean equals(Object o) {
		return super.equals(o) && Objects.equals(((CompassMeta) o).lodestone, lodestone) && ((CompassMeta) o).lodestoneTracked == lodestoneTracked;
	}
}
