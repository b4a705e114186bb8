/*
 * Builds an ItemStack of the given amount from a registered item id, or returns null when no item
 * has that id.
 */
package com.meltador.crashinvsee;

import com.meltador.crashitem.data.Item;
import com.meltador.crashitem.data.ItemManager;
import com.meltador.crashitem.data.Items;

import org.bukkit.inventory.ItemStack;

public class CrashItemsAddon
{
    public static ItemStack getItemstack(int id, int amount)
    {
        Item i = Items.getItem(id, null);
        if(i != null)
            return ItemManager.createItem(i, amount);
        else
            return null;
    }
}
