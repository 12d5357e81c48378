/* Stand-in of the Bukkit API (not the real one): a player who may be offline. */
package org.bukkit;

import org.bukkit.entity.Player;

public interface OfflinePlayer {

	/** The online player, or null once he has left. */
	Player getPlayer();
}
