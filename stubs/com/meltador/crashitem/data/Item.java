// Stand-in for CrashItems' Item: an id, a material and a display name.
package com.meltador.crashitem.data;

import org.bukkit.Material;

public class Item {
    public final int id;
    public final Material material;
    public final String displayName;

    public Item(int id, Material material, String displayName) {
        this.id = id;
        this.material = material;
        this.displayName = displayName;
    }
}
