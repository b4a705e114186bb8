// Stand-in for the Bukkit API's PlayerInventory: 41 slots, 0-35 storage, 36-39 armour, 40 off hand.
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {
    public PlayerInventory() { super(41, "Inventory", 36); }
}
