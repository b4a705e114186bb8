/*
 * Keeps a stored copy of each player's inventory and ender chest, lets a remote client view and
 * edit them through request and info packets, and keeps live inventories, open viewer inventories
 * and stored copies in step. onLoad registers the addon name with the connection handler. onEnable
 * creates the data folder, registers the listener and both commands, starts three repeating tasks
 * and installs four packet listeners. The static session sets record whose data the client is
 * watching, and saveQueue holds data changed while its owner was offline. Edits to an online
 * player go to the live inventory; edits to an offline player go to the stored maps and are queued
 * for the next save pass, which onDisable also runs.
 */
package com.meltador.crashinvsee;

import com.meltador.crashcore.net.ConnectionClientHandler;
import com.meltador.crashcore.net.InfoPacketListener;
import com.meltador.crashcore.net.RequestPacketListener;
import com.meltador.crashcore.utilities.VersionChecker;
import com.meltador.crashinvsee.commands.EnderChestSeeCommand;
import com.meltador.crashinvsee.commands.InvSeeCommand;
import com.meltador.crashinvsee.player.InvManager;
import com.meltador.crashinvsee.player.PlayerInvData;
import com.meltador.crashinvsee.player.PlayerInvDatas;
import com.meltador.crashinvsee.player.PlayerListener;
import com.google.gson.JsonObject;

import io.netty.channel.ChannelHandlerContext;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

    /**
     * Assigned in onEnable, so it is still null while onLoad runs.
     */
    public static JavaPlugin INSTANCE;

    /**
     * UUIDs whose inventory the remote client is watching. A playerinventory request adds the
     * UUID, an endsession info packet removes it, and the half-second task pushes changes for each
     * online one.
     */
    public static HashSet<UUID> inventorySession;
    /**
     * Same as inventorySession, but for ender chest views, filled by the enderchest request and
     * emptied by its endsession packet.
     */
    public static HashSet<UUID> enderchestSession;
    /**
     * Data of players edited while offline, waiting to be written. Being a set, adding the same
     * object several times between passes still saves it once; each save pass clears it.
     */
    public static HashSet<PlayerInvData> saveQueue;
    static {
        // Created at class initialisation, so the sets exist before onLoad or any packet listener
        // touches them.
        inventorySession = new HashSet<>();
        enderchestSession = new HashSet<>();
        saveQueue = new HashSet<>();
    }

    @Override
    public void onLoad() {

        // Done in onLoad rather than onEnable, so the addon name is in the handler's list before
        // any plugin finishes enabling.
        ConnectionClientHandler.addons.add("crashinvsee");

        CrashFunctions.load();
    }

    @Override
    public void onEnable() {

        VersionChecker.checkVersion("CrashInvSee", "10", "0.1.0 BETA");

        // Must be set before the scheduler calls below, which pass INSTANCE as the owning plugin.
        INSTANCE = this;

        // Creates the folder the player data is saved in
        File playerinvdatasFolder = new File(INSTANCE.getDataFolder(), "playerinvdatas");
        // mkdirs also creates any missing parent folders; its boolean result is not checked.
        if(!playerinvdatasFolder.exists()) {
            playerinvdatasFolder.mkdirs();
        }

        // Registers all the listeners
        Bukkit.getPluginManager().registerEvents(new PlayerListener(), this);

        // Registers the commands
        getCommand("invsee").setExecutor(new InvSeeCommand());
        // Both commands must be declared in the plugin description, because getCommand returns
        // null for an unknown name.
        getCommand("enderchestsee").setExecutor(new EnderChestSeeCommand());

        // Runs this repeating task to save all the player data
        Bukkit.getScheduler().runTaskTimer(INSTANCE, new Runnable() {

            // Save pass: online players are refreshed from their live state and written, then
            // queued offline data is written.
            @Override
            public void run() {

                // Runs through every online player and saves their loaded data
                for(Player p:Bukkit.getOnlinePlayers()) {
                    // update is called before save so the file reflects the live inventory at this
                    // moment rather than the last stored copy.
                    PlayerInvData data = PlayerInvDatas.getPlayerData(p.getUniqueId());
                    data.update();
                    data.save();
                }
                // Runs through the save queue and saves all the data
                for(PlayerInvData data:saveQueue) {
                    // Holds data changed through offline edits or the offline sync loops below; an
                    // online player who is also queued is saved twice in one pass.
                    data.save();
                }
                // Clears the save queue
                saveQueue.clear();
            }
        }, 100, 1000); // Runs every 50 seconds, starting after 5 seconds

        // Creates a loop that updates all the inventory viewers that might be looking at it
        Bukkit.getScheduler().runTaskTimer(INSTANCE, new Runnable() {

            // Runs every 10 ticks, half a second at 20 ticks per second, after the same 5-second
            // delay. It only sends change updates, because the full snapshot was already sent when
            // the session started.
            @Override
            public void run() {

                // Watched players who are offline are skipped here; their edits are sent by the
                // packet handlers instead.
                for(UUID uuid:inventorySession) {
                    Player p = Bukkit.getPlayer(uuid);
                    if(p != null && p.isOnline()) {
                        PlayerInvData data = PlayerInvDatas.getPlayerData(p.getUniqueId());
                        data.sendInvChanges();
                    }
                }

                // Ender chest counterpart of the loop above, driven by enderchestSession.
                for(UUID uuid:enderchestSession) {
                    Player p = Bukkit.getPlayer(uuid);
                    if(p != null && p.isOnline()) {
                        PlayerInvData data = PlayerInvDatas.getPlayerData(p.getUniqueId());
                        data.sendEnderChestChanges();
                    }
                }
            }
        }, 100, 10);

        // Last known contents of each online player's inventory, keyed by UUID. The sync task
        // compares against this snapshot to find which side changed. It lives only in this
        // closure, so it starts empty on every enable.
        HashMap<UUID, ItemStack[]> oldContents = new HashMap<>();

        // This loop updates the players inventory contents locally
        Bukkit.getScheduler().runTaskTimer(INSTANCE, new Runnable() {

            @SuppressWarnings("deprecation")
            @Override
            public void run() {

                // Each UUID in InvManager.invs has a set of inventories showing that player's
                // items. Slot numbers are shared between the player inventory and those
                // inventories.
                for(Map.Entry<UUID, HashSet<Inventory>> entry:InvManager.invs.entrySet()) {

                    Player p = Bukkit.getPlayer(entry.getKey());
                    ItemStack[] oldContent = oldContents.get(entry.getKey());

                    // For an offline owner the viewer inventories are the only place edits can
                    // happen, so they are copied into the stored map. If two viewers differ on one
                    // slot, each writes in turn and the last one iterated wins.
                    if(p == null || !p.isOnline()) {
                        PlayerInvData data = PlayerInvDatas.getPlayerData(entry.getKey());
                        // 41 slots, indices 0 to 40, the same range the packet handlers accept.
                        for(int i = 0; i < 41; i++) {
                            ItemStack o = data.map.get(i);
                            for(Inventory inv:entry.getValue()) {
                                ItemStack item = inv.getItem(i);
                                if(!Objects.equals(o, item)) {
                                    data.map.put(i, item);
                                    data.changed = true;
                                    saveQueue.add(data);
                                }
                            }
                        }
                        // Offline owners never get a snapshot, so none is stored or compared for
                        // them.
                        continue;
                    }

                    // getContents returns a fresh array. Writes into content therefore do not
                    // reach the player, which is why the second pass also calls setItem.
                    ItemStack[] content = p.getInventory().getContents();
                    // First pass: live changes go out to viewers. Example: slot 5 went from 10 to
                    // 12 arrows, so the snapshot's 10 differs from 12, every viewer gets 12, and
                    // the snapshot takes a clone of 12. The clone stops later in-place edits of
                    // the live stack from also changing the snapshot.
                    if(oldContent != null) {
                        for(int i = 0; i < oldContent.length; i++) {
                            if(!Objects.equals(oldContent[i], content[i])) {
                                for(Inventory inv:entry.getValue()) {
                                    inv.setItem(i, content[i]);
                                }
                                if(content[i] != null) {
                                    oldContent[i] = content[i].clone();
                                } else {
                                    oldContent[i] = null;
                                }
                            }
                        }
                        // Second pass: viewer edits go to the live inventory. Slots changed live
                        // this tick were already pushed to every viewer above, so they match and
                        // the live value wins. content[i] is updated so any later viewer is
                        // compared with the value just written, and the snapshot is updated so the
                        // next tick does not push it back.
                        for(Inventory inv:entry.getValue()) {
                            for(int i = 0; i < content.length; i++) {
                                ItemStack item = inv.getItem(i);
                                if(!Objects.equals(content[i], item)) {
                                    content[i] = item;
                                    p.getInventory().setItem(i, item);
                                    if(content[i] != null) {
                                        oldContent[i] = content[i].clone();
                                    } else {
                                        oldContent[i] = null;
                                    }
                                }
                            }
                        }
                    } else {
                        // First time an online player is seen, only the snapshot is taken;
                        // comparing starts on the next tick.
                        oldContent = new ItemStack[content.length];
                        for(int i = 0; i < content.length; i++) {
                            if(content[i] != null) {
                                oldContent[i] = content[i].clone();
                            }
                        }
                        oldContents.put(entry.getKey(), oldContent);
                    }
                }

                // Each viewer inventory is mapped to the UUID whose ender chest it shows. Only
                // offline owners are handled here: the 27 slots are copied into the stored ender
                // chest and queued. Online owners are not touched in this loop.
                for(Map.Entry<Inventory, UUID> entry:InvManager.enderchestinvuuids.entrySet()) {

                    Player p = Bukkit.getPlayer(entry.getValue());

                    if(p == null || !p.isOnline()) {
                        PlayerInvData data = PlayerInvDatas.getPlayerData(entry.getValue());
                        Inventory inv = entry.getKey();
                        for(int i = 0; i < 27; i++) {
                            ItemStack o = data.enderchest.get(i);
                            ItemStack item = inv.getItem(i);

                            if(!Objects.equals(o, item)) {
                                data.enderchest.put(i, item);
                                data.changed = true;
                                saveQueue.add(data);
                            }
                        }
                    }
                }
            }
            // Runs 10 times a second, starting after 5 seconds
        }, 100, 2);

        // Creates the request packet listener for when the user wants to get the inventory data
        ConnectionClientHandler.requestPacketListeners.put("playerinventory", new RequestPacketListener("playerinventory") {

            // Reads the target UUID from info.data; UUID.fromString throws on a malformed string.
            // Only players with stored data join the session. update refreshes the data before
            // sendInvData sends the full contents, after which the half-second task sends only
            // changes.
            @Override
            public void onPacket(ChannelHandlerContext ctx, JsonObject packet) {

                // Gets the uuid from the packet
                String struuid = packet.get("info").getAsJsonObject().get("data").getAsString();

                // Gets the uuid from the string of a uuid
                UUID uuid = UUID.fromString(struuid);

                // Checks to see if the database has any info for the given uuid
                if(PlayerInvDatas.isRegistered(uuid)) {
                    // Adds the user to the listening users
                    inventorySession.add(uuid);

                    // Gets the stored data of the player
                    PlayerInvData data = PlayerInvDatas.getPlayerData(uuid);

                    // Gets an update from the user
                    data.update();

                    // Sends the inventory data
                    data.sendInvData();
                }
            }
        });

        // Creates the request packet listener for when the user wants to get the ender chest data
        ConnectionClientHandler.requestPacketListeners.put("enderchest", new RequestPacketListener("enderchest") {

            // Ender chest version of the request above: it joins enderchestSession and sends the
            // full ender chest.
            @Override
            public void onPacket(ChannelHandlerContext ctx, JsonObject packet) {

                // Gets the uuid from the packet
                String struuid = packet.get("info").getAsJsonObject().get("data").getAsString();

                // Gets the uuid from the string of a uuid
                UUID uuid = UUID.fromString(struuid);

                // Checks to see if the database has any info for the given uuid
                if(PlayerInvDatas.isRegistered(uuid)) {
                    // Adds the user to the listening users
                    enderchestSession.add(uuid);

                    // Gets the stored data of the player
                    PlayerInvData data = PlayerInvDatas.getPlayerData(uuid);

                    // Gets an update from the user
                    data.update();

                    // Sends the ender chest data
                    data.sendEnderChestData();
                }
            }
        });

        // Creates the packet listener for the inventory data
        ConnectionClientHandler.infoPacketListeners.put("playerinventory", new InfoPacketListener("playerinventory") {

            // info.data is itself a JSON string, so it is parsed a second time. key holds the
            // target UUID, action is endsession or interaction, and str carries colon-separated
            // arguments.
            @Override
            public void onPacket(ChannelHandlerContext ctx, JsonObject packet) {

                // Creates a Json object of the info send
                JsonObject json = ConnectionClientHandler.gson.fromJson(packet.get("info").getAsJsonObject().get("data").getAsString(), JsonObject.class);

                // Gets the uuid of the player from the json
                String uuidstr = json.get("key").getAsString();

                // Gets the UUID from the string
                UUID uuid = UUID.fromString(uuidstr);

                // Gets the type of action the player as sent as a packet
                String action = json.get("action").getAsString();

                // Checks if the user ended the session or not
                if(action.equals("endsession")) {
                    // Removing a UUID that is not in the set changes nothing.
                    inventorySession.remove(uuid);
                } else if(action.equals("interaction")) {

                    // Checks to see if the database has any info for the given uuid
                    if(PlayerInvDatas.isRegistered(uuid)) {

                        // Gets the stored data of the player
                        PlayerInvData data = PlayerInvDatas.getPlayerData(uuid);

                        // Gets the data of the json
                        String[] datas = json.get("str").getAsString().split(":");

                        // Two parts means a swap. For example "3:10" exchanges slots 3 and 10.
                        if(datas.length == 2) {
                            int slotFrom = Integer.parseInt(datas[0]);
                            int slotTo = Integer.parseInt(datas[1]);

                            // Accepts 0 to 40 inclusive, the 41 slots used by the sync task.
                            if(slotFrom < 0 || slotFrom > 40 || slotTo < 0 || slotTo > 40) return;

                            // Both stored items are read before anything is written, so the swap
                            // uses the original values even when the two slots are equal.
                            ItemStack from = data.map.get(slotFrom);
                            ItemStack to = data.map.get(slotTo);

                            Player player = Bukkit.getPlayer(uuid);

                            // For an online player the live inventory is swapped from the stored
                            // values, and the sync task then pushes the result to viewers. For an
                            // offline player the data is only marked changed and queued.
                            if(player != null && player.isOnline()) {
                                PlayerInventory inv = player.getInventory();
                                if(from != null) {
                                    inv.setItem(slotTo, from);
                                } else {
                                    inv.clear(slotTo);
                                }
                                if(to != null) {
                                    inv.setItem(slotFrom, to);
                                } else {
                                    inv.clear(slotFrom);
                                }
                            } else {
                                data.changed = true;
                                saveQueue.add(data);
                            }

                            // The stored map is updated in both cases. A missing key stands for an
                            // empty slot, so empty sides are removed rather than stored as null.
                            if(from != null) {
                                data.map.put(slotTo, from);
                            } else {
                                data.map.remove(slotTo);
                            }
                            if(to != null) {
                                data.map.put(slotFrom, to);
                            } else {
                                data.map.remove(slotFrom);
                            }

                        } else if(datas.length == 3) {


                            // Three parts start with a verb: give:material:amount,
                            // remove:slot:anything, or givecrashitem:id:amount.
                            if(datas[0].equals("give")) {

                                Player player = Bukkit.getPlayer(uuid);

                                // The name is upper-cased, trimmed and spaced with underscores, so
                                // "diamond sword" becomes DIAMOND_SWORD. An unknown name gives
                                // null and ends handling.
                                Material type = Material.getMaterial(datas[1].toUpperCase().strip().replace(" ","_"));

                                if(type == null) return;

                                int amount;

                                try {
                                    amount = Integer.parseInt(datas[2]);
                                } catch(NumberFormatException e) {
                                    return;
                                }

                                // Zero and negative amounts are rejected, as are amounts that
                                // cannot be parsed.
                                if(amount <= 0) return;

                                // For an offline player a throwaway 36-slot inventory is filled
                                // from the stored storage slots. addItem then places the new stack
                                // by Bukkit's own stacking rules, merging with matching stacks
                                // first and then using free slots.
                                if(player == null || !player.isOnline()) {
                                    // Only the 36 storage slots take new items, as in a player's own inventory
                                    Inventory inv = Bukkit.createInventory(null, 36);

                                    for(Map.Entry<Integer, ItemStack> entry:data.map.entrySet()) {
                                        if(entry.getKey() < 36) inv.setItem(entry.getKey(), entry.getValue());
                                    }

                                    inv.addItem(new ItemStack(type, amount));

                                    // Only non-empty slots are copied back, so slots 36 to 40 and
                                    // keys the merge left alone keep their stored values.
                                    for(int i = 0; i < 36; i++) {

                                        ItemStack it = inv.getItem(i);

                                        if(it != null && it.getType() != Material.AIR) {
                                            data.map.put(i, it);
                                        }
                                    }

                                    // The full inventory is sent, since the client has no other
                                    // way to learn which slots the merge used.
                                    data.sendInvData();

                                    data.changed = true;
                                    saveQueue.add(data);
                                    return;
                                }

                                // An online player receives the item directly; the sync task
                                // copies the result to viewers.
                                player.getInventory().addItem(new ItemStack(type, amount));

                                data.sendInvChanges();

                            } else if(datas[0].equals("remove")) {
                                // The third part is read by the length check but otherwise
                                // ignored.
                                Player player = Bukkit.getPlayer(uuid);

                                int slot;
                                try {
                                    slot = Integer.parseInt(datas[1]);
                                } catch(NumberFormatException e) {
                                    return;
                                }

                                // Same 0 to 40 range as a swap.
                                if(slot < 0 || slot > 40) return;

                                // Online: the live slot is cleared. Offline: the stored entry is
                                // removed, the full data is resent and the data is queued.
                                if(player != null && player.isOnline()) {
                                    player.getInventory().clear(slot);
                                    data.sendInvChanges();
                                } else {
                                    data.map.remove(slot);
                                    data.sendInvData();
                                    data.changed = true;
                                    saveQueue.add(data);
                                }
                            } else if(datas[0].equals("givecrashitem")) {

                                // Both id and amount must parse and be positive before the item is
                                // built.
                                Player player = Bukkit.getPlayer(uuid);

                                int id;

                                try {
                                    id = Integer.parseInt(datas[1]);
                                } catch(NumberFormatException e) {
                                    return;
                                }

                                if(id <= 0) return;

                                int amount;

                                try {
                                    amount = Integer.parseInt(datas[2]);
                                } catch(NumberFormatException e) {
                                    return;
                                }

                                if(amount <= 0) return;

                                // The item lookup runs only when a plugin with this name is
                                // loaded.
                                if(getServer().getPluginManager().getPlugin("CrashItems") == null) return;

                                ItemStack item = CrashItemsAddon.getItemstack(id, amount);

                                // A null result for the id ends handling without changes.
                                if(item == null) return;

                                // Same throwaway-inventory merge as the plain give, using the
                                // looked-up stack.
                                if(player == null || !player.isOnline()) {

                                    Inventory inv = Bukkit.createInventory(null, 36);

                                    for(Map.Entry<Integer, ItemStack> entry:data.map.entrySet()) {
                                        if(entry.getKey() < 36) inv.setItem(entry.getKey(), entry.getValue());
                                    }

                                    inv.addItem(item);

                                    for(int i = 0; i < 36; i++) {

                                        ItemStack it = inv.getItem(i);

                                        if(it != null && it.getType() != Material.AIR) {
                                            data.map.put(i, it);
                                        }
                                    }

                                    data.sendInvData();

                                    data.changed = true;
                                    saveQueue.add(data);
                                    return;
                                }

                                // Online path: the item goes into the live inventory and only the
                                // changes are sent.
                                player.getInventory().addItem(item);

                                data.sendInvChanges();
                            }
                        }
                    }
                }
            }
        });

        // Creates the packet listener for the Enderchest data
        ConnectionClientHandler.infoPacketListeners.put("enderchest", new InfoPacketListener("enderchest") {

            // Mirrors the inventory info listener for the 27-slot ender chest, using
            // enderchestSession and the stored enderchest map.
            @Override
            public void onPacket(ChannelHandlerContext ctx, JsonObject packet) {

                // Creates a Json object of the info send
                JsonObject json = ConnectionClientHandler.gson.fromJson(packet.get("info").getAsJsonObject().get("data").getAsString(), JsonObject.class);

                // Gets the uuid of the player from the json
                String uuidstr = json.get("key").getAsString();

                // Gets the UUID from the string
                UUID uuid = UUID.fromString(uuidstr);

                // Gets the type of action the player as sent as a packet
                String action = json.get("action").getAsString();

                // Checks if the user ended the session or not
                if(action.equals("endsession")) {
                    // Ends the ender chest view; the half-second task stops sending changes for
                    // this UUID.
                    enderchestSession.remove(uuid);
                } else if(action.equals("interaction")) {

                    // Checks to see if the database has any info for the given uuid
                    if(PlayerInvDatas.isRegistered(uuid)) {

                        // Gets the stored data of the player
                        PlayerInvData data = PlayerInvDatas.getPlayerData(uuid);

                        // Gets the data of the json
                        String[] datas = json.get("str").getAsString().split(":");

                        // Swap of two ender chest slots, such as "0:26".
                        if(datas.length == 2) {
                            int slotFrom = Integer.parseInt(datas[0]);
                            int slotTo = Integer.parseInt(datas[1]);

                            // Accepts 0 to 26, the 27 ender chest slots.
                            if(slotFrom < 0 || slotFrom >= 27 || slotTo < 0 || slotTo >= 27) return;

                            // Both values are read before writing so the swap uses the originals.
                            ItemStack from = data.enderchest.get(slotFrom);
                            ItemStack to = data.enderchest.get(slotTo);

                            Player player = Bukkit.getPlayer(uuid);

                            // Online: the live ender chest is swapped. Offline: the data is marked
                            // changed and queued.
                            if(player != null && player.isOnline()) {
                                Inventory inv = player.getEnderChest();
                                if(from != null) {
                                    inv.setItem(slotTo, from);
                                } else {
                                    inv.clear(slotTo);
                                }
                                if(to != null) {
                                    inv.setItem(slotFrom, to);
                                } else {
                                    inv.clear(slotFrom);
                                }
                            } else {
                                data.changed = true;
                                saveQueue.add(data);
                            }

                            // Stored copy updated in both cases; empty sides are removed rather
                            // than put as null.
                            if(from != null) {
                                data.enderchest.put(slotTo, from);
                            } else {
                                data.enderchest.remove(slotTo);
                            }
                            if(to != null) {
                                data.enderchest.put(slotFrom, to);
                            } else {
                                data.enderchest.remove(slotFrom);
                            }

                        } else if(datas.length == 3) {


                            if(datas[0].equals("give")) {

                                Player player = Bukkit.getPlayer(uuid);

                                // Same name normalisation as the inventory give.
                                Material type = Material.getMaterial(datas[1].toUpperCase().strip().replace(" ","_"));

                                if(type == null) return;

                                int amount;

                                try {
                                    amount = Integer.parseInt(datas[2]);
                                } catch(NumberFormatException e) {
                                    return;
                                }

                                if(amount <= 0) return;

                                if(player == null || !player.isOnline()) {
                                    // Unlike the inventory version, every stored ender chest entry
                                    // is copied into the throwaway 27-slot inventory before the
                                    // merge.
                                    Inventory inv = Bukkit.createInventory(null, 27);

                                    for(Map.Entry<Integer, ItemStack> entry:data.enderchest.entrySet()) {
                                        inv.setItem(entry.getKey(), entry.getValue());
                                    }

                                    inv.addItem(new ItemStack(type, amount));

                                    // Non-empty slots are written back into the stored ender
                                    // chest.
                                    for(int i = 0; i < 27; i++) {

                                        ItemStack it = inv.getItem(i);

                                        if(it != null && it.getType() != Material.AIR) {
                                            data.enderchest.put(i, it);
                                        }
                                    }

                                    data.sendEnderChestChanges();

                                    data.changed = true;
                                    saveQueue.add(data);
                                    return;
                                }

                                // Online: the stack goes straight into the live ender chest.
                                player.getEnderChest().addItem(new ItemStack(type, amount));

                                data.sendEnderChestChanges();

                            } else if(datas[0].equals("remove")) {
                                Player player = Bukkit.getPlayer(uuid);


                                int slot;
                                try {
                                    slot = Integer.parseInt(datas[1]);
                                } catch(NumberFormatException e) {
                                    return;
                                }

                                // Same 0 to 26 range as a swap.
                                if(slot < 0 || slot >= 27) return;

                                // Online: the live slot is cleared. Offline: the stored entry is
                                // removed and the data queued; changes are sent in both cases.
                                if(player != null && player.isOnline()) {
                                    player.getEnderChest().clear(slot);
                                    data.sendEnderChestChanges();
                                } else {
                                    data.enderchest.remove(slot);
                                    data.sendEnderChestChanges();
                                    data.changed = true;
                                    saveQueue.add(data);
                                }
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Runs the same save pass as the repeating task one last time, so changes made since the last
     * pass are written before the plugin stops.
     */
    @Override
    public void onDisable() {

        // Saves all player inventory information when the plugin is disabled
        for(Player p:Bukkit.getOnlinePlayers()) {
            PlayerInvData data = PlayerInvDatas.getPlayerData(p.getUniqueId());
            data.update();
            data.save();
        }
        for(PlayerInvData data:saveQueue) {
            data.save();
        }
        // Emptied so a later enable does not save the same data again.
        saveQueue.clear();
    }
}
