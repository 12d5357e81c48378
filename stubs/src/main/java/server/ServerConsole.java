/*
 * The host's part, a stand-in of a Minecraft server's console (not the real one): starts the
 * stand-in server of stubs/ in a folder (target/server unless an argument names another), loads
 * and enables the plug-in, then carries out the lines of standard input until "stop" or its end.
 */
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.CompassMeta;

public class ServerConsole {

	static final String HELP = "Lines: join NAME | quit NAME | NAME /command args | /command args | use NAME right|left"
			+ " | click NAME SLOT [right] | rename NAME TEXT | tp NAME WORLD X Y Z | die NAME | bed NAME | xp NAME N"
			+ " | op NAME | perm NAME NODE [false] | tick [N] | look NAME | stop";

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File(args.length > 0 ? args[0] : "target/server"), System.out);
		server.enable();
		System.out.println(HELP);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			// Blank lines are skipped before the echo, so they leave no trace in the output.
			if (line.isBlank()) {
				continue;
			}
			System.out.println("> " + line.trim());
			if (line.trim().equals("stop")) {
				break;
			}
			try {
				run(server, line.trim());
			} catch (IllegalArgumentException | IndexOutOfBoundsException e) {
				System.out.println("Cannot do that: " + e.getMessage());
			} catch (RuntimeException e) {
				e.printStackTrace(System.out);
			}
		}
		server.stop();
	}

	private static void run(Server server, String line) {
		String[] words = line.split("\\s+");
		if (line.startsWith("/")) {
			server.dispatchCommand(server.getConsoleSender(), line.substring(1));
			return;
		}
		if (words[0].equals("join")) {
			server.join(words[1]);
			return;
		}
		if (words[0].equals("tick")) {
			server.tick(words.length > 1 ? Integer.parseInt(words[1]) : 20);
			return;
		}
		// The name is the first word when the second starts with "/" (for example "alex /spawn"),
		// and otherwise the second word (for example "use alex right"). A one-word line other than
		// join or tick fails here on words[1].
		Player player = server.getPlayer(words.length > 1 && words[1].startsWith("/") ? words[0] : words[1]);
		if (player == null) {
			throw new IllegalArgumentException("no such player online");
		}
		switch (words[0]) {
			case "quit" -> server.quit(player);
			// The second argument becomes the action name, so "right" gives RIGHT_CLICK_AIR. A
			// word that names no Action makes valueOf throw IllegalArgumentException.
			case "use" -> server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.valueOf(words[2].toUpperCase() + "_CLICK_AIR")));
			case "click" -> server.click(player, Integer.parseInt(words[2]), words.length > 3 && words[3].equals("right"));
			// Splitting with a limit of 3 keeps the spaces inside the new name, so "rename alex
			// Big Sword" passes "Big Sword".
			case "rename" -> server.rename(player, line.split("\\s+", 3)[2]);
			case "tp" -> {
				World world = server.getWorld(words[2]);
				if (world == null) {
					throw new IllegalArgumentException("no world " + words[2] + "; there are world, world_nether and world_the_end");
				}
				player.teleport(new Location(world, Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5])));
			}
			case "die" -> server.getPluginManager().callEvent(new PlayerDeathEvent(player));
			case "bed" -> player.setBedSpawnLocation(player.getLocation());
			case "xp" -> player.setTotalExperience(Integer.parseInt(words[2]));
			case "op" -> player.setOp(true);
			// Without a fourth word the node is granted. Boolean.parseBoolean reads anything but
			// "true", in any case, as false.
			case "perm" -> player.setPermission(words[2], words.length < 4 || Boolean.parseBoolean(words[3]));
			case "look" -> look(player);
			default -> {
				if (!words[1].startsWith("/")) {
					throw new IllegalArgumentException("unknown line");
				}
				// The command is everything after the first "/", so "alex /home set" dispatches
				// "home set" as alex.
				server.dispatchCommand(player, line.substring(line.indexOf('/') + 1));
			}
		}
	}

	private static void look(Player player) {
		System.out.println(player.getName() + " is at " + player.getLocation() + " with " + player.getTotalExperience() + " experience, level " + player.getLevel()
				+ (player.isOp() ? ", operator" : "") + "; compass target: " + player.getCompassTarget());
		ItemStack hand = player.getItemInHand();
		System.out.println("  in hand: " + describe(hand) + (hand.getItemMeta() instanceof CompassMeta meta && meta.hasLodestone() ? ", pointing at " + meta.getLodestone() : ""));
		// Only slots of the top inventory that hold an item are listed, each with its index.
		if (player.getOpenInventory() != null) {
			Inventory menu = player.getOpenInventory().getTopInventory();
			System.out.println("  open: " + strip(player.getOpenInventory().getTitle()));
			for (int slot = 0; slot < menu.getSize(); slot++) {
				if (menu.getItem(slot) != null) {
					System.out.println("    " + slot + ": " + describe(menu.getItem(slot)));
				}
			}
		}
	}

	/**
	 * Items without meta show just their type name. Otherwise the display name is shown with
	 * colour codes stripped, followed by the enchantment keys when there are any.
	 */
	private static String describe(ItemStack item) {
		if (item.getItemMeta() == null) {
			return item.getType().name();
		}
		return item.getType() + " \"" + strip(item.getItemMeta().getDisplayName()) + "\"" + (item.getItemMeta().getEnchants().isEmpty() ? "" : " " + item.getItemMeta().getEnchants().keySet());
	}

	private static String strip(String text) {
		return net.md_5.bungee.api.ChatColor.stripColor(text);
	}
}
