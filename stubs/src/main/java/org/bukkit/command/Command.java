/* Stand-in of the Bukkit API (not the real one): what a command's executor is handed as the command. */
package org.bukkit.command;

public class Command {
}
