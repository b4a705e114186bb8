/*
 * Registers two script functions that let one player open another player's stored inventory or
 * ender chest. Each one reads the viewer and the owner from the call's arguments, looks up the
 * owner's data by UUID and hands both to InvManager.
 */
package com.meltador.crashinvsee;

import com.meltador.crashcore.script.FunctionsManager;
import com.meltador.crashcore.script.Pins;
import com.meltador.crashinvsee.player.InvManager;
import com.meltador.crashinvsee.player.PlayerInvData;
import com.meltador.crashinvsee.player.PlayerInvDatas;

import org.bukkit.entity.Player;

public class CrashFunctions
{
    public static void load()
    {
        FunctionsManager.addFunction("crashinvsee", (p) -> {
            Player pl = (Player)p.values[0];
            Player owner = (Player)p.values[1];
            PlayerInvData data = PlayerInvDatas.getPlayerData(owner.getUniqueId());
            InvManager.openInventory(pl, data);

            // Neither function produces a value, so each returns a Pins holding no values.
            return new Pins(new Object[0]);
        });

        FunctionsManager.addFunction("crashendersee", (p) -> {
            Player pl = (Player)p.values[0];
            Player owner = (Player)p.values[1];
            PlayerInvData data = PlayerInvDatas.getPlayerData(owner.getUniqueId());
            InvManager.openEnderchest(pl, data);
            
            return new Pins(new Object[0]);
        });
    }
}
