/*
 * Drives the tracking compass menus: it routes clicks by inventory title, points the held compass
 * at players or saved waypoints, and keeps each player's waypoint list in the SavedWaypoints
 * config. Waypoints sit under numbered sections Users.<uuid>.Waypoints.<n>, which stay contiguous
 * from 0. Slots 0, 1 and 2 hold the world spawn, respawn point and death point, and user waypoints
 * follow from 3. Player tracking uses two parallel lists that a repeating task reads once per run
 * to move each tracker's compass to the target's position. Options screens keep the waypoint being
 * edited in their slot 4, so later handlers read their target from the inventory and not from a
 * field.
 */
package me.QuameBex.TrackingCompass.events;

import java.util.ArrayList;
import java.util.Arrays;

import me.QuameBex.TrackingCompass.Main;
import me.QuameBex.TrackingCompass.config.SavedWaypoints;

import net.md_5.bungee.api.ChatColor;
import net.wesjd.anvilgui.AnvilGUI;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.CompassMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * One listener instance serves every player, so the lists and the name field below are shared by
 * all players on the server.
 */
public class CompassUIEvent implements Listener {

    /**
     * Supplies the config values, the owner for the AnvilGUI prompts and the plugin whose
     * scheduled tasks are cancelled.
     */
    Main plugin;

    public CompassUIEvent(Main plugin){
        this.plugin = plugin;
    }

    /**
     * Parallel lists where index i pairs tracker trackingPlayers[i] with target trackedPlayers[i];
     * every add or remove has to touch both lists at the same index or the pairs shift out of
     * step.
     */
    ArrayList<Player> trackingPlayers = new ArrayList<>();
    ArrayList<Player> trackedPlayers = new ArrayList<>();

    /**
     * Overwritten while WaypointOptionsDone scans for a match; once it stops, it holds the
     * yellow-prefixed name of the waypoint being edited.
     */
    String oldWaypointName = null;

    /**
     * Picks the handler by comparing the open view's title, ignoring case, with the coloured
     * titles the menus are created with; changing one title string here or at createInventory
     * breaks the routing for that menu.
     */
    @EventHandler
    public void onMenuClick(InventoryClickEvent e) {
        Player player = (Player) e.getWhoClicked();

        // Clicks on an empty slot have no current item and are dropped here, so every handler
        // below can read the clicked item's meta.
        if(e.getCurrentItem() == null) return;
        if(e == null) return;

        if(e.getView().getTitle().equalsIgnoreCase(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Main Menu")) {
            CompassGUIClick(player, e);
        } else if(e.getView().getTitle().equalsIgnoreCase(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Player List")) {
            PlayerListGUIClick(player, e);
        } else if(e.getView().getTitle().equalsIgnoreCase(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Waypoint List")) {
            WaypointListGUIClick(player, e);
        } else if(e.getView().getTitle().equalsIgnoreCase(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Choose Item")) {
            WaypointItemListClick(player, e);
        } else if(e.getView().getTitle().equalsIgnoreCase(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Options")) {
            WaypointOptionsClick(player, e);
        } else if(e.getView().getTitle().equalsIgnoreCase(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Change Item")) {
            WaypointChangeItem(player, e);
        } else if(!e.isCancelled()) {
            e.setCancelled(false);
        }
    }

    /**
     * Writes the death location into waypoint slot 2, the Death Point entry, so it can be tracked
     * from the waypoint list after respawning.
     */
    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        SavedWaypoints.get().set("Users." + player.getUniqueId() + ".Waypoints." + 2 + ".Location", player.getLocation());
        SavedWaypoints.save();
    }


    /**
     * Runs only when the teleport crosses into a different environment, such as NORMAL to NETHER,
     * and saves where the player left the old one.
     */
    @EventHandler
    public void onPlayerDimensionChange(PlayerTeleportEvent e) {
        if(e.getFrom().getWorld().getEnvironment().name() != e.getTo().getWorld().getEnvironment().name()) {
            Player player = e.getPlayer();
            String dimension = e.getFrom().getWorld().getEnvironment().name();
            // For a player leaving the Nether this writes
            // Users.<uuid>.LastKnownLocation.NETHER.Location; PlayerListGUIClick reads this key
            // using the tracker's own environment.
            SavedWaypoints.get().set("Users." + player.getUniqueId() + ".LastKnownLocation." + dimension + ".Location", e.getFrom());
            SavedWaypoints.save();
        }
    }

    /**
     * Ends every tracking pair the quitting player is part of: as tracker they get a message and
     * their held compass goes back to world spawn, and as target the pair is removed without a
     * message.
     */
    @EventHandler
    public void onPlayerLeave(PlayerQuitEvent e) {
        Player player = e.getPlayer();
        for(int i = 0; i<trackingPlayers.size(); i++) {
            if(trackingPlayers.get(i) == player) {
                player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Canceled tracking of " + trackedPlayers.get(i).getDisplayName() + ".");
                trackingPlayers.remove(i);
                trackedPlayers.remove(i);
                if(player.getItemInHand().getItemMeta() instanceof CompassMeta compassmeta) {
                    compassmeta.setLodestoneTracked(false);
                    compassmeta.setLodestone(Main.getInstance().worldspawnloc);
                    player.getItemInHand().setItemMeta(compassmeta);
                }
                // Removing index i shifts the next pair down into i, so the index steps back to
                // check that pair too; continue skips the target check, which would read the
                // shifted entry.
                i--;
                continue;
            }
            // The quitting player is being tracked; the pair is dropped so the repeating task
            // never reads an offline target's location.
            if(trackedPlayers.get(i) == player) {
                trackingPlayers.remove(i);
                trackedPlayers.remove(i);
                i--;
            }
        }
    }

    /**
     * Handles the main menu: ends any tracking this player is doing, opens the chosen sub-menu,
     * and then restarts the one repeating task that moves tracked compasses.
     */
    public void CompassGUIClick(Player player, InventoryClickEvent e) {
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BIT, 1, 8);

        // A click on the main menu counts as choosing a new target, so the player's current pairs
        // are removed before anything else.
        for(int i = 0; i<trackingPlayers.size(); i++) {
            if(trackingPlayers.get(i) == player) {
                player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Canceled tracking of " + trackedPlayers.get(i).getDisplayName() + ".");
                trackingPlayers.remove(i);
                trackedPlayers.remove(i);
                // The compass is pointed back at world spawn only when the held item carries
                // compass meta.
                if(player.getItemInHand().getItemMeta() instanceof CompassMeta compassmeta) {
                    compassmeta.setLodestoneTracked(false);
                    compassmeta.setLodestone(Main.getInstance().worldspawnloc);
                    player.getItemInHand().setItemMeta(compassmeta);
                }
            }
        }
        // Buttons are recognised by their yellow display name; every branch cancels the click so
        // the button can't be taken out of the menu.
        if(e.getCurrentItem().getItemMeta().getDisplayName().equals(ChatColor.YELLOW + "Player List")) {
            e.setCancelled(true);
            player.closeInventory();
            PlayerListGUI(player, e);
        } else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(ChatColor.YELLOW + "Waypoint List")) {
            e.setCancelled(true);
            player.closeInventory();
            WaypointListGUI(player, e);
        } else {
            e.setCancelled(true);
            player.closeInventory();
        }

        // cancelTasks removes every task this plugin has scheduled, so at most one tracking task
        // runs after each main menu click.
        Bukkit.getScheduler().cancelTasks(plugin);
        // Period 20 ticks, so at the normal rate of 20 ticks a second each compass is updated
        // about once a second.
        Bukkit.getScheduler().scheduleSyncRepeatingTask(Bukkit.getPluginManager().getPlugin("TrackingCompass"), new Runnable() {
            @Override
            public void run() {
                // For each pair, scans every slot of the tracker's inventory and retargets each
                // tracking compass it finds to the target's current location.
                for(int i = 0; i<trackingPlayers.size(); i++) {
                    for(int x = 0; x<trackingPlayers.get(i).getInventory().getContents().length; x++) {
                        if(trackingPlayers.get(i).getInventory().getItem(x) != null) {
                            // A tracking compass is recognised only by this exact coloured display
                            // name; a compass renamed to anything else is skipped.
                            if(trackingPlayers.get(i).getInventory().getItem(x).getItemMeta().getDisplayName().equals(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]")) {
                                CompassMeta compassmeta = (CompassMeta) trackingPlayers.get(i).getInventory().getItem(x).getItemMeta();
                                // With lodestone tracking off, the compass points at the stored
                                // location without needing a lodestone block there.
                                compassmeta.setLodestoneTracked(false);
                                compassmeta.setLodestone(trackedPlayers.get(i).getLocation());
                                trackingPlayers.get(i).getInventory().getItem(x).setItemMeta(compassmeta);
                            }
                        }
                    }
                    if(trackingPlayers.size() == 0) {
                        Bukkit.getScheduler().cancelTasks(plugin);
                    }
                }
            }
        }, 0, 20L);

    }

    /**
     * Builds the player picker: one head per online player except the viewer, in an inventory
     * whose size is a multiple of 9.
     */
    public void PlayerListGUI(Player player, InventoryClickEvent e) {
        ArrayList<Player> player_list = new ArrayList<>(player.getServer().getOnlinePlayers());
        // The viewer is removed first so they can't pick themselves and so the size below counts
        // only the other players.
        player_list.remove(player);
        // 9 - size % 9 is between 1 and 9, so the size rounds up with at least one slot to spare:
        // 4 others give 4 + 5 = 9, 9 give 9 + 9 = 18, and none give 9.
        int playerAmount = player_list.size() + (9 - player_list.size() % 9);
        Inventory playerlistgui = Bukkit.createInventory(player, playerAmount, ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Player List");

        for(int i = 0; i<player_list.size(); i++) {
            ItemStack playerHead = new ItemStack(Material.PLAYER_HEAD, 1);
            SkullMeta meta = (SkullMeta) playerHead.getItemMeta();
            meta.setDisplayName(player_list.get(i).getDisplayName());
            meta.setLore(Arrays.asList("Player"));
            // The owning player is what PlayerListGUIClick reads back to find who to track; the
            // display name only labels the head.
            meta.setOwningPlayer(player_list.get(i));
            playerHead.setItemMeta(meta);
            playerlistgui.addItem(playerHead);
        }

        player.openInventory(playerlistgui);
    }

    /**
     * Handles a head click in the player picker: starts tracking if both players share a
     * dimension, otherwise reports the dimension and may point the held compass at the target's
     * last known location.
     */
    public void PlayerListGUIClick(Player player, InventoryClickEvent e) {
        // Only heads whose owner is still online go on; any other click plays the error sound and
        // closes the menu in the else branch.
        if(e.getCurrentItem().getType() == Material.PLAYER_HEAD && ((SkullMeta) e.getCurrentItem().getItemMeta()).getOwningPlayer().getPlayer() != null) {
            ItemStack skull = e.getCurrentItem();
            SkullMeta skullmeta = (SkullMeta) skull.getItemMeta();
            OfflinePlayer skullowner = skullmeta.getOwningPlayer();
            Player whoToTrack = skullowner.getPlayer();

            // Both sides are compared by environment name, so two different worlds of the same
            // environment count as the same dimension.
            if(skullowner.getPlayer().getWorld().getEnvironment().name() == player.getWorld().getEnvironment().name()) {
                // The XP cost applies only when EnablePlayerXPCost is true and the player lacks
                // compass.bypassplayercost; otherwise tracking starts for free.
                if(plugin.getConfig().getBoolean("EnablePlayerXPCost") && !player.hasPermission("compass.bypassplayercost")) {
                    if(player.getTotalExperience() >= plugin.getConfig().getInt("PlayerXPCost")) {
                        // Passing a negative amount removes experience points: with PlayerXPCost
                        // 10 and 25 total points the player is left with 15 and tracking begins.
                        player.giveExp(-plugin.getConfig().getInt("PlayerXPCost"));
                        TrackingPlayers(player, whoToTrack);
                    } else {
                        player.playSound(player.getLocation(), Sound.ENTITY_ITEM_BREAK, 1, 8);
                        player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Unable to track player. You do not have enough experience.");
                    }
                } else {
                    TrackingPlayers(player, whoToTrack);
                }
            } else {
                // Target is in another environment, so no tracking pair is created and the
                // main-menu tracking task never sees this target.
                player.playSound(player.getLocation(), Sound.ENTITY_ITEM_BREAK, 1, 8);
                if(plugin.getConfig().getBoolean("ShowTargetDimension")) {
                    String dimension = skullowner.getPlayer().getWorld().getEnvironment().name();
                    // Known environment names get a friendly label and colour; any other name is
                    // shown as it is, in gold.
                    switch (dimension) {
                        case "NORMAL" -> {
                            player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Unable to track " + skullowner.getPlayer().getDisplayName() + ". Player is in another dimension: " + ChatColor.DARK_GREEN + "Overworld");
                        }
                        case "NETHER" -> {
                            player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Unable to track " + skullowner.getPlayer().getDisplayName() + ". Player is in another dimension: " + ChatColor.DARK_RED + "Nether");
                        }
                        case "THE_END" -> {
                            player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Unable to track " + skullowner.getPlayer().getDisplayName() + ". Player is in another dimension: " + ChatColor.DARK_PURPLE + "The End");
                        }
                        default -> {
                            player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Unable to track " + skullowner.getPlayer().getDisplayName() + ". Player is in another dimension: " + ChatColor.GOLD + dimension);
                        }
                    }
                } else {
                    player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Unable to track " + skullowner.getPlayer().getDisplayName() + ". Player is in another dimension.");
                }
                // Failed attempts are logged to the console along with the player-facing message.
                Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + " " + ChatColor.WHITE + player.getDisplayName() + " failed to track " + skullowner.getPlayer().getDisplayName() + ".");

                // With TrackLastKnownLocation on, the held compass is aimed at where the target
                // last left the tracker's current dimension, if that was recorded.
                if(plugin.getConfig().getBoolean("TrackLastKnownLocation")) {
                    String dimension = player.getWorld().getEnvironment().name();
                    // The key uses the tracker's environment: a tracker in the overworld looks up
                    // the target's LastKnownLocation.NORMAL entry, written when the target last
                    // teleported out of the overworld.
                    if (SavedWaypoints.get().isConfigurationSection("Users." + skullowner.getPlayer().getUniqueId() + ".LastKnownLocation." + dimension)) {
                        Location LastKnownLocation = SavedWaypoints.get().getLocation("Users." + skullowner.getPlayer().getUniqueId() + ".LastKnownLocation." + dimension + ".Location");
                        // This cast needs the held item to carry compass meta; any other held item
                        // makes the cast fail.
                        CompassMeta compassmeta = (CompassMeta) player.getItemInHand().getItemMeta();
                        compassmeta.setLodestoneTracked(false);
                        compassmeta.setLodestone(LastKnownLocation);
                        player.getItemInHand().setItemMeta(compassmeta);
                        player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Tracking " + skullowner.getPlayer().getDisplayName() + " last known location before switching dimensions.");
                    }
                }
            }
            // Closing happens for both outcomes, so the picker never stays open after a head is
            // chosen.
            e.setCancelled(true);
            player.closeInventory();
        } else {
            player.playSound(player.getLocation(), Sound.ENTITY_ITEM_BREAK, 1, 8);
            e.setCancelled(true);
            player.closeInventory();
        }
    }

    /**
     * Confirms by sound, chat and console, then appends the pair; the repeating task started from
     * the main menu picks it up on its next run.
     */
    public void TrackingPlayers(Player player, Player whoToTrack) {
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BIT, 1, 8);
        player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Tracking " + whoToTrack.getDisplayName() + ".");
        Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + " " + ChatColor.WHITE + player.getDisplayName() + " is now tracking " + whoToTrack.getDisplayName() + ".");
        trackingPlayers.add(player);
        trackedPlayers.add(whoToTrack);
    }

    /**
     * Opens the waypoint list after rewriting the three built-in entries in slots 0 to 2 and
     * saving.
     */
    public void WaypointListGUI(Player player, InventoryClickEvent e) {
        int count = 0;
        // Counts contiguous sections from index 0 and stops at the first gap; it runs before the
        // built-ins are written, so on a player's first visit it gives 0.
        for(int i = 0; i<53; i++) {
            if(SavedWaypoints.get().isConfigurationSection("Users." + player.getUniqueId() + ".Waypoints." + i)) {
                count += 1;
            } else {
                break;
            }
        }

        // Same rounding as the player list, and 9 - count % 9 is at least 1, so a slot is always
        // left for the Add Waypoint barrier: 8 waypoints give 9 slots and 9 give 18.
        int waypointlistsize = count + (9 - count % 9);
        Inventory waypointlistgui = Bukkit.createInventory(player, waypointlistsize, ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Waypoint List");
        // World spawn is rewritten on every open, so slot 0 follows the plugin's current
        // worldspawnloc.
        SavedWaypoints.get().set("Users." + player.getUniqueId() + ".Waypoints." + 0 + ".Location", Main.getInstance().worldspawnloc);
        SavedWaypoints.get().set("Users." + player.getUniqueId() + ".Waypoints." + 0 + ".Item", "ENDER_PEARL");
        SavedWaypoints.get().set("Users." + player.getUniqueId() + ".Waypoints." + 0 + ".Name", "World Spawn");
        // With no bed spawn the Respawn Point entry falls back to world spawn; the click handler
        // still checks getBedSpawnLocation itself.
        if(player.getBedSpawnLocation() != null) {
            SavedWaypoints.get().set("Users." + player.getUniqueId() + ".Waypoints." + 1 + ".Location", player.getBedSpawnLocation());
        } else {
            SavedWaypoints.get().set("Users." + player.getUniqueId() + ".Waypoints." + 1 + ".Location", Main.getInstance().worldspawnloc);
        }
        SavedWaypoints.get().set("Users." + player.getUniqueId() + ".Waypoints." + 1 + ".Item", "RED_BED");
        SavedWaypoints.get().set("Users." + player.getUniqueId() + ".Waypoints." + 1 + ".Name", "Respawn Point");
        // Slot 2 gets a default only when no location is stored yet, so a death point written by
        // onPlayerDeath survives later openings.
        if(!SavedWaypoints.get().isLocation("Users." + player.getUniqueId() + ".Waypoints." + 2 + ".Location")) {
            SavedWaypoints.get().set("Users." + player.getUniqueId() + ".Waypoints." + 2 + ".Location", Main.getInstance().worldspawnloc);
        }
        SavedWaypoints.get().set("Users." + player.getUniqueId() + ".Waypoints." + 2 + ".Item", "SKELETON_SKULL");
        SavedWaypoints.get().set("Users." + player.getUniqueId() + ".Waypoints." + 2 + ".Name", "Death Point");
        // One save covers all the writes above, before the list is read back in LoadWaypoints.
        SavedWaypoints.save();

        player.openInventory(LoadWaypoints(player, waypointlistgui));
    }

    /**
     * Fills the given inventory with one icon per saved waypoint in index order, then adds the Add
     * Waypoint barrier after them, and returns the same inventory.
     */
    public Inventory LoadWaypoints(Player player, Inventory waypointlistgui) {

        ArrayList<ItemStack> WPItem = new ArrayList<>();
        ArrayList<String> WPName = new ArrayList<>();

        // Indexes 0 to 52 are read, stopping at the first missing section, which matches the
        // contiguous numbering the delete code keeps.
        for(int i = 0; i<53; i++) {
            if(SavedWaypoints.get().isConfigurationSection("Users." + player.getUniqueId() + ".Waypoints." + i)) {

                String item = SavedWaypoints.get().getString("Users." + player.getUniqueId() + ".Waypoints." + i + ".Item");
                // Material.valueOf needs the stored Item string to be an exact enum constant name;
                // any other string throws IllegalArgumentException and the list is not built.
                ItemStack itemstack = new ItemStack(Material.valueOf(item));
                WPItem.add(itemstack);

                String name = SavedWaypoints.get().getString("Users." + player.getUniqueId() + ".Waypoints." + i + ".Name");
                WPName.add(name);
            } else {
                break;
            }
        }

        // Each icon's display name is the waypoint name in yellow; the click handlers find
        // waypoints by comparing against exactly this string.
        for(int i = 0; i<WPName.size(); i++) {
            ItemStack item = WPItem.get(i);
            ItemMeta itemmeta = item.getItemMeta();
            itemmeta.setDisplayName(ChatColor.YELLOW + WPName.get(i));
            item.setItemMeta(itemmeta);
            waypointlistgui.addItem(item);
        }

        // The barrier sits after every waypoint, and its name is why both naming prompts refuse
        // Add Waypoint as a waypoint name.
        ItemStack barrier = new ItemStack(Material.BARRIER);
        ItemMeta barriermeta = barrier.getItemMeta();
        barriermeta.setDisplayName(ChatColor.YELLOW + "Add Waypoint");
        barrier.setItemMeta(barriermeta);
        waypointlistgui.addItem(barrier);

        return waypointlistgui;
    }

    /**
     * Handles clicks in the waypoint list: the add button, the three built-in entries, and left or
     * right clicks on user waypoints.
     */
    public void WaypointListGUIClick(Player player, InventoryClickEvent e) {
        // Read before any branch runs, so the held item has to carry compass meta even for clicks
        // that never change the compass.
        CompassMeta compassmeta = (CompassMeta) player.getItemInHand().getItemMeta();

        String WPName = null;
        Location WPLocation = null;

        // Finds the saved waypoint whose yellow name matches the clicked icon; built-in names
        // match too, but their own branches below come first.
        for(int i = 0; i<53; i++) {
            if(SavedWaypoints.get().isConfigurationSection("Users." + player.getUniqueId() + ".Waypoints." + i)) {
                String name = SavedWaypoints.get().getString("Users." + player.getUniqueId() + ".Waypoints." + i + ".Name");
                if(e.getCurrentItem().getItemMeta().getDisplayName().equals(ChatColor.YELLOW + name)) {
                    WPName = name;
                    // WPLocation stays null when the section has no readable Location, even though
                    // WPName is set.
                    if(SavedWaypoints.get().getLocation("Users." + player.getUniqueId() + ".Waypoints." + i + ".Location") != null) {
                        WPLocation = SavedWaypoints.get().getLocation("Users." + player.getUniqueId() + ".Waypoints." + i + ".Location");
                    }
                    break;
                }
            } else {
                break;
            }
        }

        // The add button closes the list and either refuses because the limit is reached or moves
        // on to choosing an icon.
        if(e.getCurrentItem().getItemMeta().getDisplayName().equals(ChatColor.YELLOW + "Add Waypoint")) {
            e.setCancelled(true);
            player.closeInventory();
            // MaxWaypoints is clamped to 0..50, so the highest index checked below is 52, the last
            // one the scanning loops reach.
            int MaxWaypoints = plugin.getConfig().getInt("MaxWaypoints");
            if(MaxWaypoints > 50) {
                MaxWaypoints = 50;
            } else if(MaxWaypoints < 0) {
                MaxWaypoints = 0;
            }
            // User waypoints start at index 3, so index MaxWaypoints + 2 exists exactly when the
            // limit is reached: with a limit of 5, waypoints 3 to 7 fill it and index 7 exists;
            // with 0, index 2 is the death point slot that is always written when the list opens.
            if(SavedWaypoints.get().isConfigurationSection("Users." + player.getUniqueId() + ".Waypoints." + (MaxWaypoints + 2))) {
                if(MaxWaypoints == 0) {
                    player.playSound(player.getLocation(), Sound.ENTITY_ITEM_BREAK, 1, 8);
                    player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Adding waypoints is disabled in the config file.");
                } else {
                    player.playSound(player.getLocation(), Sound.ENTITY_ITEM_BREAK, 1, 8);
                    player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Reached max waypoints. Please remove some before trying to add more.");
                }
            } else {
                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BIT, 1, 8);
                // Hands off to WaypointItemList with false and a blank name; the options path
                // calls it with true and the waypoint's display name.
                WaypointItemList.WaypointListItem(player, false, " ");
            }
        } else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(ChatColor.YELLOW + "World Spawn")) {
            // World spawn can be tracked only from a NORMAL environment and has no XP cost.
            if(player.getWorld().getEnvironment().name() == "NORMAL") {
                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BIT, 1, 8);
                player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Tracking world spawn.");
                Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + " " + ChatColor.WHITE + player.getDisplayName() + " is now tracking the world spawn.");
                compassmeta.setLodestoneTracked(false);
                compassmeta.setLodestone(Main.getInstance().worldspawnloc);
                player.getItemInHand().setItemMeta(compassmeta);
            } else {
                player.playSound(player.getLocation(), Sound.ENTITY_ITEM_BREAK, 1, 8);
                player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Unable to track the world spawn. You are not in the " + ChatColor.DARK_GREEN + "Overworld.");
                Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + " " + ChatColor.WHITE + player.getDisplayName() + " failed to track the world spawn.");
            }
            e.setCancelled(true);
            player.closeInventory();
        } else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(ChatColor.YELLOW + "Respawn Point")) {
            // The menu closes before any check, so every outcome below ends with it closed.
            e.setCancelled(true);
            player.closeInventory();

            // A null bed spawn means no respawn point is known and leads to the last else branch.
            if(player.getBedSpawnLocation() != null) {
                if (player.getBedSpawnLocation().getWorld().getEnvironment().name() == player.getWorld().getEnvironment().name()) {
                    // The bypass permission checked here is compass.bypasswarpcost, while custom
                    // waypoints below check compass.bypasswaypointcost; both take WaypointXPCost.
                    if(plugin.getConfig().getBoolean("EnableWaypointXPCost") && !player.hasPermission("compass.bypasswarpcost")) {
                        if(player.getTotalExperience() >= plugin.getConfig().getInt("WaypointXPCost")) {
                            player.giveExp(-plugin.getConfig().getInt("WaypointXPCost"));
                            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BIT, 1, 8);
                            player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Tracking respawn point.");
                            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + " " + ChatColor.WHITE + player.getDisplayName() + " is now tracking his respawn point.");
                            compassmeta.setLodestoneTracked(false);
                            compassmeta.setLodestone(player.getBedSpawnLocation());
                            player.getItemInHand().setItemMeta(compassmeta);
                        } else {
                            player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Unable to track your respawn point. You do not have enough experience.");
                        }
                    } else {
                        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BIT, 1, 8);
                        player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Tracking respawn point.");
                        Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + " " + ChatColor.WHITE + player.getDisplayName() + " is now tracking his respawn point.");
                        compassmeta.setLodestoneTracked(false);
                        compassmeta.setLodestone(player.getBedSpawnLocation());
                        player.getItemInHand().setItemMeta(compassmeta);
                    }
                } else {
                    player.playSound(player.getLocation(), Sound.ENTITY_ITEM_BREAK, 1, 8);
                    if(plugin.getConfig().getBoolean("ShowTargetDimension")) {
                        String dimension = player.getBedSpawnLocation().getWorld().getEnvironment().name();
                        switch (dimension) {
                            case "NORMAL" -> {
                                player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Unable to track your respawn point. You are not in the same dimension as your respawn point: " + ChatColor.DARK_GREEN + "Overworld");
                            }
                            case "NETHER" -> {
                                player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Unable to track your respawn point. You are not in the same dimension as your respawn point: " + ChatColor.DARK_RED + "Nether");
                            }
                            case "THE_END" -> {
                                player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Unable to track your respawn point. You are not in the same dimension as your respawn point: " + ChatColor.DARK_PURPLE + "The End");
                            }
                            default -> {
                                player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Unable to track your respawn point. You are not in the same dimension as your respawn point: " + ChatColor.GOLD + dimension);
                            }
                        }
                    } else {
                        player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Unable to track your respawn point. You are not in the same dimension as your respawn point.");
                    }
                    Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + " " + ChatColor.WHITE + player.getDisplayName() + " failed to track his respawn point.");
                }
            } else {
                player.playSound(player.getLocation(), Sound.ENTITY_ITEM_BREAK, 1, 8);
                Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + " " + ChatColor.WHITE + player.getDisplayName() + " failed to track his respawn point.");
                player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + " " + ChatColor.WHITE + "Unable to find your respawn point. You might not have one.");
            }
        } else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(ChatColor.YELLOW + "Death Point")) {
            // Death point tracking reads slot 2 directly and never costs experience.
            Location deathlocation = SavedWaypoints.get().getLocation("Users." + player.getUniqueId() + ".Waypoints." + 2 + ".Location");
            // A null location gives the "haven't died" message; otherwise both environment names
            // must match.
            if(deathlocation != null) {
                if(player.getWorld().getEnvironment().name() == deathlocation.getWorld().getEnvironment().name()) {
                    player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BIT, 1, 8);
                    player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Tracking your latest death point.");
                    Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + " " + ChatColor.WHITE + player.getDisplayName() + " is now tracking his death point.");
                    compassmeta.setLodestoneTracked(false);
                    compassmeta.setLodestone(deathlocation);
                    player.getItemInHand().setItemMeta(compassmeta);
                } else {
                    player.playSound(player.getLocation(), Sound.ENTITY_ITEM_BREAK, 1, 8);
                    if(plugin.getConfig().getBoolean("ShowTargetDimension")) {
                        String dimension = deathlocation.getWorld().getEnvironment().name();
                        switch (dimension) {
                            case "NORMAL" -> {
                                player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Unable to track your latest death point. You are not in the same dimension as your death point: " + ChatColor.DARK_GREEN + "Overworld");
                            }
                            case "NETHER" -> {
                                player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Unable to track your latest death point. You are not in the same dimension as your death point: " + ChatColor.DARK_RED + "Nether");
                            }
                            case "THE_END" -> {
                                player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Unable to track your latest death point. You are not in the same dimension as your death point: " + ChatColor.DARK_PURPLE + "The End");
                            }
                            default -> {
                                player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Unable to track your latest death point. You are not in the same dimension as your death point: " + ChatColor.GOLD + dimension);
                            }
                        }
                    } else {
                        player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Unable to track your latest death point. You are not in the same dimension as your death point.");
                    }
                    Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + " " + ChatColor.WHITE + player.getDisplayName() + " failed to track his death point.");
                }
            } else {
                player.playSound(player.getLocation(), Sound.ENTITY_ITEM_BREAK, 1, 8);
                player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Unable to track your latest death point. You haven't died.");
                Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + " " + ChatColor.WHITE + player.getDisplayName() + " failed to track his death point.");
            }
            e.setCancelled(true);
            player.closeInventory();
        } else if(WPName != null) {
            // Left click tracks the waypoint; right click opens its options; other click kinds,
            // like a middle click, leave the list open and change nothing.
            if(e.isLeftClick()) {
                e.setCancelled(true);
                player.closeInventory();
                // Uses the WPLocation found by the scan above, so the matched section needs a
                // readable location here.
                if(WPLocation.getWorld().getEnvironment().name() == player.getWorld().getEnvironment().name()) {
                    // Same XP rule as the respawn point: the cost is taken only when enough total
                    // experience is available, otherwise nothing changes.
                    if(plugin.getConfig().getBoolean("EnableWaypointXPCost") && !player.hasPermission("compass.bypasswaypointcost")) {
                        if(player.getTotalExperience() >= plugin.getConfig().getInt("WaypointXPCost")) {
                            player.giveExp(-plugin.getConfig().getInt("WaypointXPCost"));
                            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BIT, 1, 8);
                            player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Tracking waypoint: " + WPName + ".");
                            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + " " + ChatColor.WHITE + player.getDisplayName() + " is now tracking his waypoint: " + WPName + ".");
                            compassmeta.setLodestoneTracked(false);
                            compassmeta.setLodestone(WPLocation);
                            player.getItemInHand().setItemMeta(compassmeta);
                        } else {
                            player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Unable to track your waypoint. You do not have enough experience.");
                        }
                    } else {
                        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BIT, 1, 8);
                        player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Tracking waypoint: " + WPName + ".");
                        Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + " " + ChatColor.WHITE + player.getDisplayName() + " is now tracking his waypoint: " + WPName + ".");
                        compassmeta.setLodestoneTracked(false);
                        compassmeta.setLodestone(WPLocation);
                        player.getItemInHand().setItemMeta(compassmeta);
                    }
                } else {
                    player.playSound(player.getLocation(), Sound.ENTITY_ITEM_BREAK, 1, 8);
                    if(plugin.getConfig().getBoolean("ShowTargetDimension")) {
                        String dimension = WPLocation.getWorld().getEnvironment().name();
                        switch (dimension) {
                            case "NORMAL" -> {
                                player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Unable to track your waypoint. You are not in the same dimension as your waypoint: " + ChatColor.DARK_GREEN + "Overworld");
                            }
                            case "NETHER" -> {
                                player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Unable to track your waypoint. You are not in the same dimension as your waypoint: " + ChatColor.DARK_RED + "Nether");
                            }
                            case "THE_END" -> {
                                player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Unable to track your waypoint. You are not in the same dimension as your waypoint: " + ChatColor.DARK_PURPLE + "The End");
                            }
                            default -> {
                                player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Unable to track your waypoint. You are not in the same dimension as your waypoint: " + ChatColor.GOLD + dimension);
                            }
                        }
                    } else {
                        player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Unable to track your waypoint. You are not in the same dimension as your waypoint.");
                    }
                    Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + " " + ChatColor.WHITE + player.getDisplayName() + " failed to track his waypoint.");
                }
            } else if(e.isRightClick()) {
                // The options menu is built from the clicked event, since it copies the clicked
                // icon into slot 4.
                e.setCancelled(true);
                player.closeInventory();
                WaypointOptions(player, e);
                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BIT, 1, 8);
            }
        } else {
            // Clicks on anything else, including empty filler, play the error sound and close the
            // list.
            player.playSound(player.getLocation(), Sound.ENTITY_ITEM_BREAK, 1, 8);
            e.setCancelled(true);
            player.closeInventory();
        }
    }

    /**
     * Builds a one-row options menu: edit buttons on even slots, black panes on odd slots, and the
     * chosen waypoint's icon in slot 4 as the marker of which waypoint is being edited.
     */
    public void WaypointOptions(Player player, InventoryClickEvent e) {
        Inventory optionsgui = Bukkit.createInventory(player, 9, ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Options");

        // All nine slots get panes first; slots 0, 2, 4, 6 and 8 are then overwritten, so only 1,
        // 3, 5 and 7 keep a pane.
        for(int i = 0; i<9; i++) {
            ItemStack glassPane= new ItemStack(Material.BLACK_STAINED_GLASS_PANE, 1);
            ItemMeta glasspanemeta = glassPane.getItemMeta();
            glasspanemeta.setDisplayName(ChatColor.YELLOW + "");
            glassPane.setItemMeta(glasspanemeta);
            optionsgui.setItem(i, glassPane);
        }

        ItemStack ChangeItem = new ItemStack(Material.COMMAND_BLOCK, 1);
        ItemMeta ChangeItemMeta = ChangeItem.getItemMeta();
        ChangeItemMeta.setDisplayName(ChatColor.YELLOW + "Change Item");
        ChangeItem.setItemMeta(ChangeItemMeta);
        optionsgui.setItem(0, ChangeItem);

        ItemStack Rename = new ItemStack(Material.ANVIL, 1);
        ItemMeta RenameMeta = Rename.getItemMeta();
        RenameMeta.setDisplayName(ChatColor.YELLOW + "Rename Waypoint");
        Rename.setItemMeta(RenameMeta);
        optionsgui.setItem(2, Rename);

        // The clicked icon goes into the middle slot as it is, so its yellow display name is what
        // WaypointOptionsClick and WaypointOptionsDone match on.
        ItemStack YourWaypoint = e.getCurrentItem();
        optionsgui.setItem(4, YourWaypoint);

        ItemStack ChangeLocation = new ItemStack(Material.COMPASS, 1);
        ItemMeta ChangeLocationMeta = ChangeLocation.getItemMeta();
        ChangeLocationMeta.setDisplayName(ChatColor.YELLOW + "Change Location");
        ChangeLocation.setItemMeta(ChangeLocationMeta);
        optionsgui.setItem(6, ChangeLocation);

        ItemStack Delete = new ItemStack(Material.BARRIER, 1);
        ItemMeta DeleteMeta = Delete.getItemMeta();
        DeleteMeta.setDisplayName(ChatColor.YELLOW + "Delete Waypoint");
        Delete.setItemMeta(DeleteMeta);
        optionsgui.setItem(8, Delete);

        player.openInventory(optionsgui);
    }

    /**
     * Maps the clicked button to an option number for WaypointOptionsDone: 1 change item, 2
     * rename, 3 the waypoint icon itself, 4 change location, 5 delete.
     */
    public void WaypointOptionsClick(Player player, InventoryClickEvent e) {
        ItemStack item = e.getCurrentItem();
        e.setCancelled(true);
        player.closeInventory();
        // The edited waypoint is read from slot 4 of the menu being clicked.
        ItemStack waypointitem = e.getInventory().getItem(4);

        // Each button is matched by display name, and the checks run in this order, with Change
        // Item and Rename tested before the waypoint icon in slot 4.
        if(item.getItemMeta().getDisplayName().equals(ChatColor.YELLOW + "Change Item")) {
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BIT, 1, 8);
            WaypointOptionsDone(player, e, 1);
        } else if(item.getItemMeta().getDisplayName().equals(ChatColor.YELLOW + "Rename Waypoint")) {
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BIT, 1, 8);
            WaypointOptionsDone(player, e, 2);
        } else if(item.getItemMeta().getDisplayName().equals(waypointitem.getItemMeta().getDisplayName())) {
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BIT, 1, 8);
            WaypointOptionsDone(player, e, 3);
        } else if(item.getItemMeta().getDisplayName().equals(ChatColor.YELLOW + "Change Location")) {
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BIT, 1, 8);
            WaypointOptionsDone(player, e, 4);
        } else if(item.getItemMeta().getDisplayName().equals(ChatColor.YELLOW + "Delete Waypoint")) {
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_CHIME, 1, 8);
            WaypointOptionsDone(player, e, 5);
        }
    }

    /**
     * Saves the clicked icon's material as the Item of the waypoint whose yellow name equals that
     * icon's display name, so it takes effect only when the icons in this menu carry the
     * waypoint's name.
     */
    public void WaypointChangeItem(Player player, InventoryClickEvent e) {
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BIT, 1, 8);
        ItemStack item = e.getCurrentItem();
        e.setCancelled(true);
        player.closeInventory();

        // The scan skips missing indexes instead of stopping at them, and the break after a match
        // means only the first waypoint with that name is changed.
        for(int i = 0; i<53; i++) {
            if(SavedWaypoints.get().isConfigurationSection("Users." + player.getUniqueId() + ".Waypoints." + i)) {
                if(item.getItemMeta().getDisplayName().equals(ChatColor.YELLOW + SavedWaypoints.get().getString("Users." + player.getUniqueId() + ".Waypoints." + i + ".Name"))) {
                    // The material's enum name is stored, which is the form Material.valueOf in
                    // LoadWaypoints reads back.
                    SavedWaypoints.get().set("Users." + player.getUniqueId() + ".Waypoints." + i + ".Item", item.getType().name());
                    SavedWaypoints.save();
                    player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Waypoint item changed.");
                    break;
                }
            }
        }
    }

    /**
     * Finds the saved index of the waypoint shown in slot 4 of the options menu and carries out
     * the chosen option on it.
     */
    public void WaypointOptionsDone(Player p, InventoryClickEvent e, int option) {
        e.setCancelled(true);
        p.closeInventory();

        // Slot 4 is read before the scan because every option works on the waypoint named there.
        ItemStack waypointitem = e.getInventory().getItem(4);

        // The scan stops at the first section whose yellow name matches slot 4's display name;
        // indexes with no section are passed over.
        for(int i = 0; i<53; i++) {
            if(SavedWaypoints.get().isConfigurationSection("Users." + p.getUniqueId() + ".Waypoints." + i)) {
                oldWaypointName = ChatColor.YELLOW + SavedWaypoints.get().getString("Users." + p.getUniqueId() + ".Waypoints." + i + ".Name");
                if(oldWaypointName.equals(waypointitem.getItemMeta().getDisplayName())) {
                    switch (option) {
                        // Reuses the icon chooser in change mode, passing the waypoint's display
                        // name.
                        case 1 -> {
                            WaypointItemList.WaypointListItem(p, true, waypointitem.getItemMeta().getDisplayName());
                        }
                        case 2 -> {
                            // Copied into a new local so the anvil callback, which runs later, can
                            // use the matched index.
                            int waypointNumber = i;
                            AnvilGUI.Builder builder = new AnvilGUI.Builder();
                            builder.onComplete((player, text) -> {
                                // Add Waypoint is refused, ignoring case, because a waypoint with
                                // that name would share the barrier button's display name.
                                if (!"Add Waypoint".equalsIgnoreCase(text)) {
                                    // Walks sections from 0; a name equal to the new text,
                                    // ignoring case, stops the rename, and reaching the first
                                    // missing index writes it. With waypoints 0 to 4 and index 3
                                    // named "home", renaming 4 to "Home" stops at 3, and keeping a
                                    // waypoint's own name stops on itself.
                                    for (int y = 0; y < 54; y++) {
                                        if(!SavedWaypoints.get().isConfigurationSection("Users." + player.getUniqueId() + ".Waypoints." + y )) {
                                            SavedWaypoints.get().set("Users." + player.getUniqueId() + ".Waypoints." + waypointNumber + ".Name", text);
                                            SavedWaypoints.save();
                                            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BIT, 1, 8);
                                            player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Waypoint renamed.");
                                            break;
                                        }
                                        String namerepeat = SavedWaypoints.get().getString("Users." + player.getUniqueId() + ".Waypoints." + y + ".Name");
                                        if (namerepeat.equalsIgnoreCase(text)) {
                                            player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " You already have a waypoint with the same name.");
                                            player.playSound(player.getLocation(), Sound.ENTITY_ITEM_BREAK, 1, 8);
                                            break;
                                        }
                                    }
                                } else {
                                    player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " You can't use this name for a waypoint.");
                                    player.playSound(player.getLocation(), Sound.ENTITY_ITEM_BREAK, 1, 8);
                                }
                                player.giveExpLevels(0);
                                return AnvilGUI.Response.close();
                            });
                            // The prompt starts with the current name, and slot 4's icon goes in
                            // the anvil's left slot.
                            builder.text(SavedWaypoints.get().getString("Users." + p.getUniqueId() + ".Waypoints." + i + ".Name"));
                            builder.itemLeft(e.getInventory().getItem(4));
                            builder.title(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE);
                            builder.plugin(plugin);
                            builder.open(p);
                        }
                        case 3 -> {
                            // Clicking the waypoint's own icon just reopens the waypoint list,
                            // which also rewrites the built-in entries.
                            WaypointListGUI(p, e);
                        }
                        case 4 -> {
                            // The new location is wherever the player stands when clicking.
                            SavedWaypoints.get().set("Users." + p.getUniqueId() + ".Waypoints." + i + ".Location", p.getLocation());
                            SavedWaypoints.save();
                            p.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Waypoint location changed.");
                        }
                        case 5 -> {
                            // Setting the section to null removes the waypoint;
                            // WaypointDeletedChangeOrder then moves later entries down so the
                            // numbering has no gap.
                            SavedWaypoints.get().set("Users." + p.getUniqueId() + ".Waypoints." + i, null);
                            SavedWaypoints.save();
                            p.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Waypoint deleted.");
                            WaypointDeletedChangeOrder(p, i);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Closes the gap left by a deleted waypoint by copying each later entry one index down and
     * removing the last one. With waypoints 0 to 5 and 3 deleted: 4 goes to 3, 5 goes to 4, then 6
     * is missing so 5 is removed, leaving 0 to 4.
     */
    public void WaypointDeletedChangeOrder(Player player, int deletedWaypoint) {
        for(int i = deletedWaypoint; i<53; i++) {
            if(SavedWaypoints.get().isConfigurationSection("Users." + player.getUniqueId() + ".Waypoints." + (i + 1))) {
                // Only Location, Item and Name are copied, so any other key under a section is not
                // carried down.
                SavedWaypoints.get().set("Users." + player.getUniqueId() + ".Waypoints." + i + ".Location", SavedWaypoints.get().getLocation("Users." + player.getUniqueId() + ".Waypoints." + (i + 1) + ".Location"));
                SavedWaypoints.get().set("Users." + player.getUniqueId() + ".Waypoints." + i + ".Item", SavedWaypoints.get().getString("Users." + player.getUniqueId() + ".Waypoints." + (i + 1) + ".Item"));
                SavedWaypoints.get().set("Users." + player.getUniqueId() + ".Waypoints." + i + ".Name", SavedWaypoints.get().getString("Users." + player.getUniqueId() + ".Waypoints." + (i + 1) + ".Name"));
                SavedWaypoints.save();
            } else {
                // When the deleted waypoint was the last one, its section was already removed by
                // the caller and nothing else needs clearing.
                if(i != deletedWaypoint) {
                    SavedWaypoints.get().set("Users." + player.getUniqueId() + ".Waypoints." + i, null);
                    SavedWaypoints.save();
                }
                break;
            }
        }
    }

    /**
     * Handles the icon chosen for a new waypoint: the clicked item's material becomes the icon,
     * and an anvil prompt asks for the name.
     */
    public void WaypointItemListClick(Player p, InventoryClickEvent e) {
        p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_BIT, 1, 8);
        ItemStack item = e.getCurrentItem();
        e.setCancelled(true);
        p.closeInventory();

        AnvilGUI.Builder builder = new AnvilGUI.Builder();
        // Runs when the anvil completes, possibly much later; the location saved is where the
        // player stands at that point, not where they were when adding.
        builder.onComplete((player, text) -> {
            // As in rename, Add Waypoint is refused because it would share the barrier button's
            // display name.
            if(!"Add Waypoint".equalsIgnoreCase(text)) {
                for (int i = 0; i < 53; i++) {
                    // The first missing index is the slot for the new waypoint; because indexes
                    // stay contiguous it is one past the last existing one, e.g. index 5 when 0 to
                    // 4 exist.
                    if(!SavedWaypoints.get().isConfigurationSection("Users." + player.getUniqueId() + ".Waypoints." + i )) {
                        SavedWaypoints.get().set("Users." + player.getUniqueId() + ".Waypoints." + i + ".Location", player.getLocation());
                        SavedWaypoints.get().set("Users." + player.getUniqueId() + ".Waypoints." + i + ".Item", item.getType().name());
                        SavedWaypoints.get().set("Users." + player.getUniqueId() + ".Waypoints." + i + ".Name", text);
                        SavedWaypoints.save();
                        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BIT, 1, 8);
                        player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " Waypoint added.");
                        break;
                    }
                    String namerepeat = SavedWaypoints.get().getString("Users." + player.getUniqueId() + ".Waypoints." + i + ".Name");
                    // A name equal to an existing one, ignoring case, stops the scan before any
                    // free index is reached, so nothing is saved.
                    if (namerepeat.equalsIgnoreCase(text)) {
                        player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " You already have a waypoint with the same name.");
                        player.playSound(player.getLocation(), Sound.ENTITY_ITEM_BREAK, 1, 8);
                        break;
                    }
                }
            } else {
                player.playSound(player.getLocation(), Sound.ENTITY_ITEM_BREAK, 1, 8);
                player.sendMessage(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE + " You can't use this name for a waypoint.");
            }
            player.giveExpLevels(0);
            return AnvilGUI.Response.close();
        });

        builder.text("Name Waypoint");
        // A new stack is built from the clicked item for the anvil's left slot, so the stack in
        // the chooser menu is not used there.
        builder.itemLeft(new ItemStack(item));
        builder.title(ChatColor.RED + "[" + ChatColor.YELLOW + "Tracking Compass" + ChatColor.RED + "]" + ChatColor.WHITE);
        builder.plugin(plugin);
        builder.open(p);
    }

}
