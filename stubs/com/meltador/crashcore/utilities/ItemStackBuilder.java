// Stand-in for CrashCore's ItemStackBuilder.
package com.meltador.crashcore.utilities;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class ItemStackBuilder {
    private final Material material;
    private String displayName;

    private ItemStackBuilder(Material material) { this.material = material; }

    public static ItemStackBuilder Builder(Material material) { return new ItemStackBuilder(material); }

    public ItemStackBuilder setDisplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    public ItemStack build() { return new ItemStack(material, 1, displayName); }
}
