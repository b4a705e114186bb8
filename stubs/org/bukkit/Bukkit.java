// Stand-in for the Bukkit API's Bukkit class (no registry serves it): the server's state, which the stand-in server sets up.
package org.bukkit;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    public static PluginManager pluginManager = new PluginManager();
    public static BukkitScheduler scheduler = new BukkitScheduler();
    /** Every player who has joined in this run, online or not. */
    public static final Map<UUID, Player> players = new LinkedHashMap<>();
    /** Where the server and its players print. */
    public static PrintStream out = System.out;

    public static PluginManager getPluginManager() { return pluginManager; }

    public static BukkitScheduler getScheduler() { return scheduler; }

    public static Collection<Player> getOnlinePlayers() {
        List<Player> online = new ArrayList<>();
        for(Player p : players.values()) if(p.isOnline()) online.add(p);
        return online;
    }

    public static Player getPlayer(UUID uuid) {
        Player p = players.get(uuid);
        return p != null && p.isOnline() ? p : null;
    }

    public static OfflinePlayer getOfflinePlayer(String name) {
        UUID uuid = offlineUUID(name);
        return () -> uuid;
    }

    /** The UUID an offline-mode server gives the player of that name. */
    public static UUID offlineUUID(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public static Inventory createInventory(Object holder, int size) { return new Inventory(size, "Chest"); }

    public static Inventory createInventory(Object holder, int size, String title) { return new Inventory(size, title); }
}
