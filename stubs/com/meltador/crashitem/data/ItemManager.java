// Stand-in for CrashItems' ItemManager.
package com.meltador.crashitem.data;

import org.bukkit.inventory.ItemStack;

public class ItemManager {
    public static ItemStack createItem(Item item, int amount) { return new ItemStack(item.material, amount, item.displayName); }
}
