/*
 * Builds viewing windows onto a player's record and keeps track of which open window belongs to
 * which target. PlayerListener uses this to clean up when a window closes and to block clicks on
 * filler slots. openInventory always builds a fresh 45-slot copy. openEnderchest hands out the
 * live ender chest when the target is online.
 */
package com.meltador.crashinvsee.player;

import com.meltador.crashcore.player.PlayerList;
import com.meltador.crashcore.utilities.ItemStackBuilder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InvManager {
	/**
	 * Maps each target UUID to the copy windows currently open on them; PlayerListener removes an
	 * entry once its set is empty.
	 */
	public static HashMap<UUID,HashSet<Inventory>> invs=new HashMap<UUID,HashSet<Inventory>>();
	public static HashMap<Inventory,UUID> invuuids=new HashMap<Inventory,UUID>();
	public static HashMap<Inventory,UUID> enderchestinvuuids=new HashMap<Inventory,UUID>();
	
	public static void openInventory(Player p,PlayerInvData data) {
		Player pl=Bukkit.getPlayer(data.uuid);
		// An online target's record is refreshed first, so the window shows their current items
		// rather than the last saved ones.
		if (pl!=null && pl.isOnline()) data.update();
		Inventory inv=Bukkit.createInventory(p, 45, PlayerList.names.get(data.uuid)+" Inventory");
		// Map keys are used directly as slot indexes. The filler is written afterwards, so it
		// overwrites anything stored in slots 41 to 44.
		for (Map.Entry<Integer,ItemStack> itemstack:data.map.entrySet()) {
			inv.setItem(itemstack.getKey(), itemstack.getValue());
		}
		// Slots 41-44 are unused filler
		for (int i=41;i<45;i++) {
			inv.setItem(i, ItemStackBuilder.Builder(Material.GRAY_STAINED_GLASS_PANE).setDisplayName(" ").build());
		}
		// The set is created when a target gets their first open window.
		if (!invs.containsKey(data.uuid)) invs.put(data.uuid, new HashSet<Inventory>());
		invs.get(data.uuid).add(inv);
		invuuids.put(inv, data.uuid);
		p.openInventory(inv);
	}
	
	public static void openEnderchest(Player p,PlayerInvData data) {
		Player pl=Bukkit.getPlayer(data.uuid);
		Inventory inv;
		// For an offline target, a 27-slot copy of the stored ender chest is shown. For an online
		// target, their live ender chest is shown, so changes apply to it directly.
		if (pl==null || !pl.isOnline()) {
			inv=Bukkit.createInventory(p, 27, PlayerList.names.get(data.uuid)+" Ender Chest");
			for (Map.Entry<Integer,ItemStack> itemstack:data.enderchest.entrySet()) {
				inv.setItem(itemstack.getKey(), itemstack.getValue());
			}
		} else {
			data.update();
			inv=pl.getEnderChest();
		}
		enderchestinvuuids.put(inv, data.uuid);
		p.openInventory(inv);
	}
}
