/*
 * Handles the inventory viewing command. It checks the permission, requires a player sender with
 * one argument, and resolves that argument to a UUID, either directly or through a player name. It
 * then opens a copy of the target's stored inventory for the sender. Each failure sends a message
 * and still returns true.
 */
package com.meltador.crashinvsee.commands;

import com.meltador.crashinvsee.player.InvManager;
import com.meltador.crashinvsee.player.PlayerInvData;
import com.meltador.crashinvsee.player.PlayerInvDatas;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class InvSeeCommand implements CommandExecutor {
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (!sender.hasPermission("crashinvsee.command.invsee")) {
			sender.sendMessage("§cYou don't have permission");
			return true;
		}
		if (sender instanceof Player) {
			Player p=(Player)sender;
			if (args.length==1) {
				// A UUID in text form is 36 characters long, so only that length goes to
				// UUID.fromString, which throws IllegalArgumentException on a malformed string.
				if (args[0].length()==36) {
					try {
						UUID uuid=UUID.fromString(args[0]);
						if (PlayerInvDatas.isRegistered(uuid)) {
							PlayerInvData data=PlayerInvDatas.getPlayerData(uuid);
							InvManager.openInventory(p, data);
						} else {
							sender.sendMessage("§cPlayer not registered");
						}
					} catch (IllegalArgumentException e) {
						sender.sendMessage("§cInvalid UUID");
					}
				} else {
					// Any other length is taken as a name, and the UUID found for it must still
					// pass the registration check.
					OfflinePlayer pl=Bukkit.getOfflinePlayer(args[0]);
					UUID uuid=pl.getUniqueId();
					if (PlayerInvDatas.isRegistered(uuid)) {
						PlayerInvData data=PlayerInvDatas.getPlayerData(uuid);
						InvManager.openInventory(p, data);
					} else {
						sender.sendMessage("§cPlayer not registered");
					}
				}
			} else {
				sender.sendMessage("§cWrong argument");
			}
		} else {
			// A sender that is not a player cannot open a window, so it gets the same refusal as a
			// sender without permission.
			sender.sendMessage("§cYou don't have permission");
		}
		return true;
	}
}
