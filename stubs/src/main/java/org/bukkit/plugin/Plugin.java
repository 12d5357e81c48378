/* Stand-in of the Bukkit API (not the real one): a loaded plug-in. */
package org.bukkit.plugin;

import java.io.File;

public interface Plugin {

	File getDataFolder();
}
