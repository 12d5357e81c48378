/* Stand-in of the Bukkit API (not the real one): what PluginManager.callEvent hands to listeners. */
package org.bukkit.event;

public abstract class Event {
}
