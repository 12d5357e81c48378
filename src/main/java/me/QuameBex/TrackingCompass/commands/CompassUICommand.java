/*
 * Builds and opens a one-row menu for the player who runs the command. onCommand turns away
 * senders that are not players, checks the compass.use permission, fills all nine slots with black
 * glass panes, then overwrites the middle slots with buttons chosen from the EnableWaypoints and
 * EnableTrackingPlayers config flags. The plugin reference given to the constructor is the only
 * state kept, and it is used only to read the config.
 */
package me.QuameBex.TrackingCompass.commands;

import me.QuameBex.TrackingCompass.Main;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class CompassUICommand implements CommandExecutor{
    
    /**
     * Used on each run to read the config, so the layout follows whatever the config holds when
     * the command runs.
     */
    Main plugin;
    
    public CompassUICommand(Main plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Returning true after the message stops Bukkit from also printing the command's usage
        // text.
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Only players can execute this command.");
            return true;
        }
        if (sender instanceof Player) {
            Player player = (Player) sender;
            if (player.hasPermission("compass.use")) {
                // Nine slots make a single chest row, numbered 0 to 8; the player is set as the
                // inventory holder.
                Inventory compassgui = Bukkit.createInventory(player, 9, ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Main Menu");
                
                // Fill with black stained glass panes.
                for (int i = 0; i < 9; i++) {
                    // A new stack is made for every slot, so each slot holds its own item and
                    // meta.
                    ItemStack glassPane = new ItemStack(Material.BLACK_STAINED_GLASS_PANE, 1);
                    ItemMeta glasspanemeta = glassPane.getItemMeta();
                    // The name is only a color code, so hovering a pane shows no visible name.
                    glasspanemeta.setDisplayName("" + ChatColor.YELLOW);
                    glassPane.setItemMeta(glasspanemeta);
                    compassgui.setItem(i, glassPane);
                }
                
                // Test if the waypoint list is enabled
                if (plugin.getConfig().getBoolean("EnableWaypoints")) {
                    //Test if tracking players is enabled
                    if (plugin.getConfig().getBoolean("EnableTrackingPlayers")) {
                        
                        // If both the waypoint list and tracking players are enabled
                        ItemStack warplist = new ItemStack(Material.ENDER_PEARL, 1);
                        ItemMeta warplistmeta = warplist.getItemMeta();
                        warplistmeta.setDisplayName(ChatColor.YELLOW + "Waypoint List");
                        
                        warplist.setItemMeta(warplistmeta);
                        
                        // With both features on, the two buttons sit on either side of the center:
                        // pearl in slot 3, head in slot 5, glass left in slots 0-2, 4 and 6-8.
                        compassgui.setItem(3, warplist);
                        
                        ItemStack playerlist = new ItemStack(Material.PLAYER_HEAD, 1);
                        ItemMeta playerlistmeta = playerlist.getItemMeta(); 
                        playerlistmeta.setDisplayName(ChatColor.YELLOW + "Player List");
                        
                        playerlist.setItemMeta(playerlistmeta);
                        
                        compassgui.setItem(5, playerlist);
                        
                    } else {
                        
                        // If only the waypoint list is enabled
                        ItemStack warplist = new ItemStack(Material.ENDER_PEARL, 1);
                        ItemMeta warplistmeta = warplist.getItemMeta();
                        warplistmeta.setDisplayName(ChatColor.YELLOW + "Waypoint List");
                        
                        warplist.setItemMeta(warplistmeta);
                        
                        // With only one button to show, it goes in the center slot 4 instead.
                        compassgui.setItem(4, warplist);
                        
                    }
                } else {
                    
                    // If the waypoint list is disabled
                    // Test if tracking players is enabled
                    if (plugin.getConfig().getBoolean("EnableTrackingPlayers")) {
                        // If only tracking players is enabled
                        ItemStack playerlist = new ItemStack(Material.PLAYER_HEAD, 1);
                        ItemMeta playerlistmeta = playerlist.getItemMeta();
                        playerlistmeta.setDisplayName(ChatColor.YELLOW + "Player List");
                        
                        playerlist.setItemMeta(playerlistmeta);
                        
                        compassgui.setItem(4, playerlist);
                        
                    } else {
                        
                        // If both the waypoint list and tracking players are disabled
                        ItemStack playerlist = new ItemStack(Material.BARRIER, 1);
                        ItemMeta playerlistmeta = playerlist.getItemMeta();
                        playerlistmeta.setDisplayName(ChatColor.YELLOW + "Tracking is disabled in config.");
                        
                        playerlist.setItemMeta(playerlistmeta);
                        
                        compassgui.setItem(4, playerlist);
                    
                    }
                    
                }
                
                // Opened only after every slot is set, so the player sees the finished layout.
                player.openInventory(compassgui);
                return true;
    
            } else {
                // A player without permission gets only this message, and no menu is built.
                player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " You do not have permission to use that command.");
            }
        }
        // Every path returns true, so the usage text is never shown.
        return true;
    }
}
