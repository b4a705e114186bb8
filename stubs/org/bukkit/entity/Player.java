// Stand-in for the Bukkit API's Player: a name, an inventory, an ender chest, the inventory it has open, and op.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

public class Player implements OfflinePlayer, CommandSender {
    public final String name;
    private final UUID uuid;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Inventory enderChest = new Inventory(27, "Ender Chest");
    public boolean op, online;
    /** The inventory this player has open, or null. */
    public Inventory open;

    public Player(String name) {
        this.name = name;
        this.uuid = Bukkit.offlineUUID(name);
    }

    public UUID getUniqueId() { return uuid; }

    public boolean isOnline() { return online; }

    public PlayerInventory getInventory() { return inventory; }

    public Inventory getEnderChest() { return enderChest; }

    public void openInventory(Inventory inv) {
        open = inv;
        Bukkit.out.println(name + " opens \"" + inv.title + "\" (" + inv.getSize() + " slots)");
    }

    public void sendMessage(String message) { Bukkit.out.println("[to " + name + "] " + message); }

    public boolean hasPermission(String permission) { return op; }
}
