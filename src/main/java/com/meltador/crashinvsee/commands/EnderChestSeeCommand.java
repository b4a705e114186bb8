/*
 * Handles the ender chest viewing command. It checks the permission, requires a player sender with
 * exactly one argument, and turns that argument into a UUID. If a stored record exists for that
 * UUID, it opens the target's ender chest for the sender through InvManager. Every path returns
 * true, so Bukkit never prints the command usage.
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

public class EnderChestSeeCommand implements CommandExecutor {
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (!sender.hasPermission("crashinvsee.command.enderchestsee")) {
			sender.sendMessage("§cYou don't have permission");
			return true;
		}
		if (sender instanceof Player) {
			Player p=(Player)sender;
			if (args.length==1) {
				// A 36-character argument is parsed as a dashed UUID string, and any other length
				// is treated as a player name.
				if (args[0].length()==36) {
					try {
						UUID uuid=UUID.fromString(args[0]);
						if (PlayerInvDatas.isRegistered(uuid)) {
							PlayerInvData data=PlayerInvDatas.getPlayerData(uuid);
							InvManager.openEnderchest(p, data);
						} else {
							sender.sendMessage("§cPlayer not registered");
						}
					} catch (IllegalArgumentException e) {
						sender.sendMessage("§cInvalid UUID");
					}
				} else {
					// The name lookup only yields a UUID, so the registration check below decides
					// whether anything can be shown.
					OfflinePlayer pl=Bukkit.getOfflinePlayer(args[0]);
					UUID uuid=pl.getUniqueId();
					if (PlayerInvDatas.isRegistered(uuid)) {
						PlayerInvData data=PlayerInvDatas.getPlayerData(uuid);
						InvManager.openEnderchest(p, data);
					} else {
						sender.sendMessage("§cPlayer not registered");
					}
				}
			} else {
				sender.sendMessage("§cWrong argument");
			}
		} else {
			// Senders that are not players, such as the console, get the permission message too.
			sender.sendMessage("§cYou don't have permission");
		}
		return true;
	}
}
