// Stand-in for the Bukkit API's ItemStack: a type, an amount and an optional display name. Unlike Bukkit's it never changes.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;

public class ItemStack {
    public final Material type;
    public final int amount;
    public final String displayName;

    public ItemStack(Material type, int amount) { this(type, amount, null); }

    public ItemStack(Material type, int amount, String displayName) {
        this.type = type;
        this.amount = amount;
        this.displayName = displayName;
    }

    public Material getType() { return type; }

    @Override
    public ItemStack clone() { return new ItemStack(type, amount, displayName); }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack && ((ItemStack) o).type == type && ((ItemStack) o).amount == amount
                && Objects.equals(((ItemStack) o).displayName, displayName);
    }

    @Override
    public int hashCode() { return Objects.hash(type, amount, displayName); }

    /**
     * Always writes amount and stores the display name under name; Bukkit omits an amount of 1,
     * keeps the name in meta and adds a version.
     */
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", type.name());
        map.put("amount", amount);
        if(displayName != null) map.put("name", displayName);
        return map;
    }

    public static ItemStack deserialize(Map<String, Object> map) {
        return new ItemStack(Material.valueOf((String) map.get("type")), ((Number) map.get("amount")).intValue(), (String) map.get("name"));
    }

    @Override
    public String toString() { return type + " x" + amount + (displayName == null ? "" : " \"" + displayName + "\""); }
}
