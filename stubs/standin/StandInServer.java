// The stand-in server: the host's part of a Bukkit server and CrashCore's player list and panel connection, enough to
// load the plug-in from plugin.yml and drive it from console lines. No game is rebuilt here.
package standin;

import com.meltador.crashcore.net.ConnectionClientHandler;
import com.meltador.crashcore.player.PlayerList;
import com.meltador.crashcore.script.FunctionsManager;
import com.meltador.crashcore.script.Pins;
import com.meltador.crashcore.storage.SLAPI;
import com.meltador.crashitem.data.Item;
import com.meltador.crashitem.data.Items;

import io.netty.channel.embedded.EmbeddedChannel;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {
    public final JavaPlugin plugin;
    private final PrintStream out;
    private final File playerList;
    private final EmbeddedChannel panel;
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) { Bukkit.out.println("[to console] " + message); }

        public boolean hasPermission(String permission) { return true; }
    };

    /** Starts a server over dir/plugins: CrashCore's parts first, then the plug-in's onLoad and onEnable. */
    @SuppressWarnings("unchecked")
    public StandInServer(File dir, PrintStream out) throws Exception {
        this.out = out;
        Bukkit.out = out;
        Bukkit.pluginManager = new PluginManager();
        Bukkit.scheduler = new BukkitScheduler();
        Bukkit.players.clear();
        ConnectionClientHandler.addons.clear();
        ConnectionClientHandler.requestPacketListeners.clear();
        ConnectionClientHandler.infoPacketListeners.clear();
        FunctionsManager.functions.clear();
        Items.items.clear();
        File plugins = new File(dir, "plugins");
        playerList = new File(plugins, "CrashCore/players.dat");
        PlayerList.names = playerList.exists() ? (HashMap<UUID, String>) SLAPI.load(playerList) : new HashMap<>();
        panel = new EmbeddedChannel(new ConnectionClientHandler());

        URL yml = StandInServer.class.getClassLoader().getResource("plugin.yml");
        Map<String, Object> description;
        try(InputStream in = yml.openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        ClassLoader loader = new PluginClassLoader(new URL(yml, "."));
        Thread.currentThread().setContextClassLoader(loader);
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        plugin.init(new File(plugins, name), ((Map<String, Object>) description.get("commands")).keySet());
        out.println("Loading " + name + " " + description.get("version"));
        plugin.onLoad();
        plugin.onEnable();
        out.println("Ready");
        flush();
    }

    /** Loads the plug-in's own classes itself, as a real server gives each plug-in a class loader of its own. */
    private static class PluginClassLoader extends URLClassLoader {
        PluginClassLoader(URL url) { super(new URL[] {url}, StandInServer.class.getClassLoader()); }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if(!name.startsWith("com.meltador.crashinvsee.")) return super.loadClass(name, resolve);
            synchronized(getClassLoadingLock(name)) {
                Class<?> c = findLoadedClass(name);
                return c != null ? c : findClass(name);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while((line = in.readLine()) != null) {
            if(!server.run(line)) return;
        }
        server.run("stop");
    }

    /** Does one console line; false once the server has stopped. */
    public boolean run(String line) {
        String[] w = line.trim().split(" +");
        try {
            switch(w[0]) {
                case "" -> {}
                case "join" -> join(w[1]);
                case "quit" -> {
                    Player p = online(w[1]);
                    Bukkit.pluginManager.callEvent(new PlayerQuitEvent(p));
                    p.online = false;
                    // The open inventory is dropped without an InventoryCloseEvent, although a
                    // real server fires one when a player leaves with an inventory open.
                    p.open = null;
                    out.println(p.name + " left");
                }
                case "op" -> player(w[1]).op = true;
                case "give" -> online(w[1]).getInventory().addItem(new ItemStack(Material.valueOf(w[2].toUpperCase()), Integer.parseInt(w[3])));
                case "click" -> click(online(w[1]), Integer.parseInt(w[2]));
                case "close" -> {
                    Player p = online(w[1]);
                    if(p.open != null) Bukkit.pluginManager.callEvent(new InventoryCloseEvent(p.open));
                    p.open = null;
                }
                case "show" -> show(player(w[1]));
                case "tick" -> {
                    for(int i = Integer.parseInt(w[1]); i > 0; i--) Bukkit.scheduler.tick();
                    out.println("tick " + Bukkit.scheduler.tick);
                }
                case "panel" -> panel.writeInbound(line.trim().substring(5).trim());
                case "script" -> FunctionsManager.call(w[1], new Pins(new Object[] {player(w[2]), player(w[3])}));
                case "crashitem" -> {
                    Items.items.put(Integer.parseInt(w[1]), new Item(Integer.parseInt(w[1]), Material.valueOf(w[2].toUpperCase()), line.trim().split(" +", 4)[3]));
                    Bukkit.pluginManager.plugins.putIfAbsent("CrashItems", new JavaPlugin());
                }
                case "stop" -> {
                    plugin.onDisable();
                    out.println("Stopped");
                    return false;
                }
                default -> {
                    if(w[0].startsWith("/")) command(console, w);
                    else if(w.length > 1 && w[1].startsWith("/")) command(online(w[0]), Arrays.copyOfRange(w, 1, w.length));
                    else out.println("Unknown console line: " + line);
                }
            }
        } catch(Exception e) {
            // A listener's exception arrives wrapped by reflection, hence the cause; it also skips
            // the later handlers and the rest of the line, where Bukkit logs it and carries on.
            out.println("Cannot do \"" + line + "\": " + (e.getCause() != null ? e.getCause() : e));
        }
        flush();
        return true;
    }

    /** Prints every packet sent to the panel. */
    private void flush() {
        for(Object packet; (packet = panel.readOutbound()) != null;) out.println("panel <- " + packet);
    }

    private Player player(String name) {
        Player p = Bukkit.players.get(Bukkit.offlineUUID(name));
        if(p == null) throw new IllegalArgumentException(name + " has never joined");
        return p;
    }

    private Player online(String name) {
        Player p = player(name);
        if(!p.isOnline()) throw new IllegalArgumentException(name + " is offline");
        return p;
    }

    private void join(String name) throws Exception {
        Player p = Bukkit.players.computeIfAbsent(Bukkit.offlineUUID(name), uuid -> new Player(name));
        p.online = true;
        PlayerList.names.put(p.getUniqueId(), name);
        playerList.getParentFile().mkdirs();
        SLAPI.save(PlayerList.names, playerList);
        out.println(name + " joined (" + p.getUniqueId() + ")");
        Bukkit.pluginManager.callEvent(new PlayerJoinEvent(p));
    }

    private void command(CommandSender sender, String[] w) {
        // Only the exact names under commands in plugin.yml match, case-sensitively and with no
        // aliases, unlike Bukkit.
        PluginCommand command = plugin.getCommand(w[0].substring(1));
        if(command == null) {
            sender.sendMessage("Unknown command");
            return;
        }
        // The executor's result is ignored and plugin.yml's permission is not checked, whereas
        // Bukkit tests that permission first and sends the command's usage when the executor
        // returns false.
        command.executor.onCommand(sender, command, command.name, Arrays.copyOfRange(w, 1, w.length));
    }

    /** NAME shift-clicks a slot of the inventory it has open: unless cancelled, the item moves into its own inventory. */
    private void click(Player p, int slot) throws Exception {
        if(p.open == null) throw new IllegalStateException(p.name + " has no inventory open");
        InventoryClickEvent event = new InventoryClickEvent(p.open, slot);
        Bukkit.pluginManager.callEvent(event);
        if(event.isCancelled()) {
            out.println("click cancelled");
            return;
        }
        ItemStack item = p.open.getItem(slot);
        // The slot is emptied before the move and addItem drops what finds no room, so overflow is
        // lost, where a real shift-click leaves it in the slot.
        p.open.clear(slot);
        if(item != null) p.getInventory().addItem(item);
    }

    private void show(Player p) {
        out.println(p.name + (p.isOnline() ? "" : " (offline)") + " inventory: " + slots(p.getInventory()));
        out.println(p.name + " ender chest: " + slots(p.getEnderChest()));
        if(p.open != null) out.println(p.name + " has open \"" + p.open.title + "\": " + slots(p.open));
    }

    private static String slots(Inventory inv) {
        StringBuilder s = new StringBuilder();
        for(int i = 0; i < inv.getSize(); i++) {
            if(inv.getItem(i) != null) s.append(s.length() == 0 ? "" : ", ").append(i).append('=').append(inv.getItem(i));
        }
        return s.length() == 0 ? "empty" : s.toString();
    }
}
