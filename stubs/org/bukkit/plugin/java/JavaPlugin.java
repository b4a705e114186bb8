// Stand-in for the Bukkit API's JavaPlugin: the stand-in server gives it its name, data folder and commands.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;

public class JavaPlugin {
    private File dataFolder;
    private final Map<String, PluginCommand> commands = new HashMap<>();

    public void init(File dataFolder, Collection<String> commandNames) {
        this.dataFolder = dataFolder;
        for(String command : commandNames) commands.put(command, new PluginCommand(command));
    }

    public File getDataFolder() { return dataFolder; }

    public PluginCommand getCommand(String name) { return commands.get(name); }

    public Server getServer() { return new Server(); }

    public void onLoad() {}

    public void onEnable() {}

    public void onDisable() {}
}
