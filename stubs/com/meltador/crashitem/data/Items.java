// Stand-in for CrashItems' Items: the defined items by id.
package com.meltador.crashitem.data;

import java.util.HashMap;

public class Items {
    public static final HashMap<Integer, Item> items = new HashMap<>();

    /** The item of that id, or null. */
    public static Item getItem(int id, Object x) { return items.get(id); }
}
