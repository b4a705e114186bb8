/*
 * Keeps live players and their stored records in step. On join, a record flagged as changed is
 * written into the player's inventories. On quit, the live state is copied into the record and
 * saved. Close and click events maintain InvManager's window maps.
 */
package com.meltador.crashinvsee.player;

import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class PlayerListener implements Listener {
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		Player player=e.getPlayer();
		UUID uuid=player.getUniqueId();
		PlayerInvData data=PlayerInvDatas.getPlayerData(uuid);
		// Clearing first means slots missing from the record end up empty. Resetting the flag
		// makes this happen only once per change.
		if (data.changed) {
			data.changed=false;
			PlayerInventory inv=player.getInventory();
			inv.clear();
			for (Map.Entry<Integer,ItemStack> entry:data.map.entrySet()) {
				inv.setItem(entry.getKey(),entry.getValue());
			}
			Inventory enderchest=player.getEnderChest();
			enderchest.clear();
			for (Map.Entry<Integer,ItemStack> entry:data.enderchest.entrySet()) {
				enderchest.setItem(entry.getKey(),entry.getValue());
			}
		}
	}
	
	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		PlayerInvData data=PlayerInvDatas.getPlayerData(e.getPlayer().getUniqueId());
		// The record is updated before saving, so the file holds the inventory as it was at quit.
		data.update();
		data.save();
	}
	
	@EventHandler
	public void onCloseInventory(InventoryCloseEvent e) {
		Inventory inv=e.getInventory();
		// A copy window is removed from both maps, and its target's set is dropped once empty.
		if (InvManager.invuuids.containsKey(inv)) {
			UUID uuid=InvManager.invuuids.remove(inv);
			HashSet<Inventory> invs=InvManager.invs.get(uuid);
			invs.remove(inv);
			if (invs.size()==0) InvManager.invs.remove(uuid);
		} else {
			// Otherwise the window is removed from the ender chest map, which does nothing for
			// unrelated windows.
			InvManager.enderchestinvuuids.remove(inv);
		}
	}
	
	@EventHandler
	public void onClickInventory(InventoryClickEvent e) {
		Inventory inv=e.getClickedInventory();
		if (inv==null) return;
		// Filler slots 41 and up can't be clicked
		if (InvManager.invuuids.containsKey(inv) && e.getSlot()>=41) {
			e.setCancelled(true);
			return;
		}
	}
}
