/*
 * Serializable form of PlayerInvData, used by PlayerInvDatas through SLAPI. The constructor wraps
 * each ItemStack in an SItemStack, and getData converts them back. Both maps stay keyed by slot
 * index.
 */
package com.meltador.crashinvsee.player;

import com.meltador.crashcore.storage.SItemStack;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.inventory.ItemStack;

public class SPlayerInvData implements Serializable {
	/**
	 * A fixed serialVersionUID keeps existing .dat files readable under Java serialization as long
	 * as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	public UUID uuid;
	public HashMap<Integer,SItemStack> map=new HashMap<Integer,SItemStack>();
	public HashMap<Integer,SItemStack> enderchest=new HashMap<Integer,SItemStack>();
	/**
	 * The changed flag is stored as well, so a pending change survives a restart and onJoin can
	 * still apply it.
	 */
	public boolean changed=false;
	
	public SPlayerInvData(PlayerInvData data) {
		this.uuid=data.uuid;
		this.changed=data.changed;
		for (Map.Entry<Integer,ItemStack> entry:data.map.entrySet()) {
			map.put(entry.getKey(), new SItemStack(entry.getValue()));
		}
		for (Map.Entry<Integer,ItemStack> entry:data.enderchest.entrySet()) {
			enderchest.put(entry.getKey(), new SItemStack(entry.getValue()));
		}
	}
	
	public PlayerInvData getData() {
		// Builds a new PlayerInvData with ItemStacks rebuilt from the stored forms.
		PlayerInvData data=new PlayerInvData(uuid);
		data.changed=changed;
		for (Map.Entry<Integer,SItemStack> entry:this.map.entrySet()) {
			data.map.put(entry.getKey(), entry.getValue().getItemStack());
		}
		for (Map.Entry<Integer,SItemStack> entry:this.enderchest.entrySet()) {
			data.enderchest.put(entry.getKey(), entry.getValue().getItemStack());
		}
		return data;
	}
}
