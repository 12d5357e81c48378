/* Stand-in of the Bukkit API (not the real one): the server console, which prints what it is sent. */
package org.bukkit.command;

import org.bukkit.Server;

public class ConsoleCommandSender implements CommandSender {

	private final Server server;

	public ConsoleCommandSender(Server server) {
		this.server = server;
	}

	@Override
	public void sendMessage(String message) {
		server.print("[console] " + message);
	}
}
