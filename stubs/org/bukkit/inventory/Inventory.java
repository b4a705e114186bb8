// Stand-in for the Bukkit API's Inventory: numbered slots holding copies of items, null for an empty slot.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.Objects;

import org.bukkit.Material;

public class Inventory {
    public final String title;
    private final ItemStack[] items;
    /** addItem fills the slots below this one. */
    private final int storage;

    public Inventory(int size, String title) { this(size, title, size); }

    protected Inventory(int size, String title, int storage) {
        this.items = new ItemStack[size];
        this.title = title;
        this.storage = storage;
    }

    public int getSize() { return items.length; }

    public ItemStack getItem(int slot) { return items[slot]; }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item == null || item.getType() == Material.AIR ? null : item.clone();
    }

    public void clear(int slot) { items[slot] = null; }

    public void clear() { Arrays.fill(items, null); }

    public ItemStack[] getContents() { return items.clone(); }

    /** Tops up stacks of the same item to 64, then fills empty slots in order; what finds no room is lost. */
    public void addItem(ItemStack... add) {
        for(ItemStack it : add) {
            int left = it.amount;
            for(int i = 0; i < storage && left > 0; i++) {
                if(items[i] == null || items[i].type != it.type || !Objects.equals(items[i].displayName, it.displayName)) continue;
                int n = Math.min(left, 64 - items[i].amount);
                items[i] = new ItemStack(it.type, items[i].amount + n, it.displayName);
                left -= n;
            }
            for(int i = 0; i < storage && left > 0; i++) {
                if(items[i] != null) continue;
                items[i] = new ItemStack(it.type, Math.min(left, 64), it.displayName);
                left -= items[i].amount;
            }
        }
    }
}
