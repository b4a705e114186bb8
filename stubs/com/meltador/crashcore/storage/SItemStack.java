// Stand-in for CrashCore's SItemStack: an item's serialize() map, null for an empty slot.
package com.meltador.crashcore.storage;

import java.io.Serializable;
import java.util.HashMap;

import org.bukkit.inventory.ItemStack;

public class SItemStack implements Serializable {
    private static final long serialVersionUID = 1L;
    private final HashMap<String, Object> map;

    public SItemStack(ItemStack item) { map = item == null ? null : new HashMap<>(item.serialize()); }

    public ItemStack getItemStack() { return map == null ? null : ItemStack.deserialize(map); }
}
