// Stand-in for the Bukkit API's Material: air, the pane the plug-in uses and a handful of everyday items.
package org.bukkit;

public enum Material {
    AIR, STONE, DIRT, COBBLESTONE, OAK_LOG, OAK_PLANKS, STICK, TORCH, COAL, IRON_INGOT, GOLD_INGOT, DIAMOND, EMERALD,
    APPLE, BREAD, ARROW, GRAY_STAINED_GLASS_PANE;

    /** The material of that name, or null when there is none. */
    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch(IllegalArgumentException e) {
            return null;
        }
    }
}
