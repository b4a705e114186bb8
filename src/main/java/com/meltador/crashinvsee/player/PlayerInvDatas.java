/*
 * Caches player records by UUID. On first request, a record is loaded from
 * playerinvdatas/<uuid>.dat in the plugin's data folder.
 */
package com.meltador.crashinvsee.player;

import com.meltador.crashcore.storage.SLAPI;
import com.meltador.crashinvsee.Main;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

public class PlayerInvDatas {
	private static HashMap<UUID,PlayerInvData> datas=new HashMap<UUID,PlayerInvData>();
	
	public static PlayerInvData getPlayerData(UUID uuid) {
		// Once a record is loaded or created, it stays in the map, so later calls return the same
		// object.
		PlayerInvData data=datas.get(uuid);
		if(data==null) {
			File folder=new File(Main.INSTANCE.getDataFolder(),"playerinvdatas");
			File file=new File(folder,uuid.toString()+".dat");
			if (file.exists()) {
				try {
					data=((SPlayerInvData)SLAPI.load(file)).getData();
				} catch (Exception e) {
					e.printStackTrace();
					// A file that can't be read gets an empty record too; the next save replaces it.
					data=new PlayerInvData(uuid);
				}
			} else {
				// With no file, an empty record is created and cached. From then on, isRegistered
				// returns true for this UUID even though nothing was saved.
				data=new PlayerInvData(uuid);
			}
			datas.put(uuid, data);
		}
		return data;
	}
	
	/**
	 * Returns true if the record is cached or its file exists, without loading it.
	 */
	public static boolean isRegistered(UUID uuid) {
		if (datas.containsKey(uuid)) {
			return true;
		} else {
			File folder=new File(Main.INSTANCE.getDataFolder(),"playerinvdatas");
			File file=new File(folder,uuid.toString()+".dat");
			if (file.exists()) {
				return true;
			} else {
				return false;
			}
		}
	}
}
