package com.meltador.crashinvsee.player;

import com.meltador.crashcore.net.ConnectionClientHandler;
import com.meltador.crashcore.storage.SLAPI;
import com.meltador.crashinvsee.Main;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.HashMap;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * A player's inventory (slots 0-40) and ender chest (slots 0-26). changed marks stored contents
 * that replace the live ones when the player joins.
 */
public class PlayerInvData {
	public UUID uuid;
	public HashMap<Integer,ItemStack> map=new HashMap<Integer,ItemStack>();
	public HashMap<Integer,ItemStack> enderchest=new HashMap<Integer,ItemStack>();
	public boolean changed=false;
	// What the panel was last sent, so only the differences go out as changes.
	private HashMap<Integer,ItemStack> sentInv=new HashMap<Integer,ItemStack>();
	private HashMap<Integer,ItemStack> sentEnderChest=new HashMap<Integer,ItemStack>();
	
	public PlayerInvData(UUID uuid) {
		this.uuid=uuid;
	}
	
	/**
	 * Copies the live inventory and ender chest of an online owner; an offline owner's data stays.
	 */
	public void update() {
		Player p=Bukkit.getPlayer(uuid);
		if (p==null || !p.isOnline()) return;
		copy(p.getInventory(), map, 41);
		copy(p.getEnderChest(), enderchest, 27);
	}
	
	private static void copy(Inventory inv,HashMap<Integer,ItemStack> to,int size) {
		to.clear();
		for (int i=0;i<size;i++) {
			ItemStack item=inv.getItem(i);
			if (item!=null) to.put(i, item.clone());
		}
	}
	
	public void save() {
		File folder=new File(Main.INSTANCE.getDataFolder(),"playerinvdatas");
		try {
			SLAPI.save(new SPlayerInvData(this), new File(folder,uuid.toString()+".dat"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendInvData() {
		sentInv=send("playerinventory", "data", map, new HashMap<Integer,ItemStack>(), 41);
	}
	
	public void sendEnderChestData() {
		sentEnderChest=send("enderchest", "data", enderchest, new HashMap<Integer,ItemStack>(), 27);
	}
	
	public void sendInvChanges() {
		update();
		sentInv=send("playerinventory", "changes", map, sentInv, 41);
	}
	
	public void sendEnderChestChanges() {
		update();
		sentEnderChest=send("enderchest", "changes", enderchest, sentEnderChest, 27);
	}
	
	/**
	 * Sends the slots that differ from sent, null for an emptied one, and returns what the panel
	 * now holds. Changes go out only when there are some.
	 */
	private HashMap<Integer,ItemStack> send(String name,String action,HashMap<Integer,ItemStack> items,HashMap<Integer,ItemStack> sent,int size) {
		HashMap<Integer,ItemStack> now=new HashMap<Integer,ItemStack>();
		JsonObject slots=new JsonObject();
		for (int i=0;i<size;i++) {
			ItemStack item=items.get(i);
			if (item!=null) now.put(i, item);
			if (Objects.equals(item, sent.get(i))) continue;
			slots.add(String.valueOf(i), item==null ? JsonNull.INSTANCE : ConnectionClientHandler.gson.toJsonTree(item.serialize()));
		}
		if (action.equals("changes") && slots.size()==0) return sent;
		JsonObject json=new JsonObject();
		json.addProperty("key", uuid.toString());
		json.addProperty("action", action);
		json.add("items", slots);
		ConnectionClientHandler.sendInfoPacket(name, json.toString());
		return now;
	}
}
