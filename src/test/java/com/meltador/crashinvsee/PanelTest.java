/*
 * Drives Main's panel listeners with console lines fed to a StandInServer and collects every
 * packet the plug-in sends to the panel. Each test has Bob online with five diamonds in slot 0. It
 * covers the full contents sent on request, per-slot changes sent on ticks, panel interactions on
 * online and offline owners, ending a session, and malformed input that must leave the inventories
 * untouched and send nothing.
 */
package com.meltador.crashinvsee;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** The panel's packets through Main's listeners as the stand-in server registers them. */
class PanelTest {
    @TempDir
    File dir;
    /**
     * Everything the server prints ends up here, and run() later sorts out the panel-bound lines.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private StandInServer server;
    /**
     * Bob's UUID is derived the way an offline-mode server derives it, so it matches the UUID the
     * server gives him on join.
     */
    static final UUID BOB = Bukkit.offlineUUID("Bob");
    /**
     * This is what "crashitem 1 DIAMOND Ruby" followed by givecrashitem at amount 2 yields: a
     * diamond stack with display name Ruby.
     */
    static final ItemStack RUBIES = new ItemStack(Material.DIAMOND, 2, "Ruby");

    @BeforeEach
    void start() throws Exception {
        server = new StandInServer(dir, new PrintStream(out, true, StandardCharsets.UTF_8));
        run("join Bob", "give Bob DIAMOND 5");
    }

    /** Runs console lines and gives the data of every packet they sent to the panel. */
    List<JsonObject> run(String... lines) {
        // Reset first, so that only the output of these lines is parsed.
        out.reset();
        for(String line : lines) server.run(line);
        List<JsonObject> sent = new ArrayList<>();
        for(String line : out.toString(StandardCharsets.UTF_8).split("\n")) {
            // Console echoes and chat are skipped, and only lines sent to the panel count.
            if(!line.startsWith("panel <- ")) continue;
            // substring(9) drops the nine-character "panel <- " prefix. The packet's data field is
            // a JSON string inside JSON, so it is parsed a second time on the next line.
            JsonObject info = JsonParser.parseString(line.substring(9)).getAsJsonObject().getAsJsonObject("info");
            sent.add(JsonParser.parseString(info.get("data").getAsString()).getAsJsonObject());
        }
        return sent;
    }

    /**
     * A request's data is the bare owner UUID, not JSON.
     */
    static String request(String name, UUID uuid) {
        return "panel {\"type\":\"request\",\"info\":{\"name\":\"" + name + "\",\"data\":\"" + uuid + "\"}}";
    }

    /**
     * The inner JSON is escaped so that it survives as a single string value: each \\\" in the
     * Java source becomes \" in the packet.
     */
    static String info(String name, String action, String str) {
        return "panel {\"type\":\"info\",\"info\":{\"name\":\"" + name + "\",\"data\":\"{\\\"key\\\":\\\""
                + BOB + "\\\",\\\"action\\\":\\\"" + action + "\\\",\\\"str\\\":\\\"" + str + "\\\"}\"}}";
    }

    /**
     * Interaction strings used below: give:material:amount, remove:slot:x, from:to for a move, and
     * givecrashitem:id:amount.
     */
    static String interact(String name, String str) { return info(name, "interaction", str); }

    /**
     * Bukkit.players keeps Bob after he quits, so this also reaches his offline inventory.
     */
    Player bob() { return Bukkit.players.get(BOB); }

    @Test
    void requestsSendTheWholeContentsAndTheSessionItsChanges() {
        bob().getEnderChest().setItem(4, new ItemStack(Material.EMERALD, 1));
        List<JsonObject> sent = run(request("playerinventory", BOB));
        assertEquals(1, sent.size());
        assertEquals("data", sent.get(0).get("action").getAsString());
        assertEquals(BOB.toString(), sent.get(0).get("key").getAsString());
        // Only non-empty slots appear in a data packet, each as its serialize() map keyed by slot
        // number.
        assertEquals("{\"0\":{\"type\":\"DIAMOND\",\"amount\":5}}", sent.get(0).get("items").toString());
        sent = run(request("enderchest", BOB));
        assertEquals("{\"4\":{\"type\":\"EMERALD\",\"amount\":1}}", sent.get(0).get("items").toString());

        // Ninety-nine ticks pass with no packet, even though slot 1 changed. The next tick sends
        // the changes.
        sent = run("give Bob STONE 10", "tick 99");
        assertTrue(sent.isEmpty());
        // These edits bypass the console and the panel, so only the tick-time comparison with what
        // was last sent can notice them.
        bob().getInventory().clear(0);
        bob().getEnderChest().setItem(5, new ItemStack(Material.BREAD, 2));
        sent = run("tick 1");
        assertEquals(2, sent.size());
        assertEquals("changes", sent.get(0).get("action").getAsString());
        // The cleared slot goes out as null. The stone took slot 1 because it was given while the
        // diamonds still filled slot 0.
        assertEquals("{\"0\":null,\"1\":{\"type\":\"STONE\",\"amount\":10}}", sent.get(0).get("items").toString());
        assertEquals("{\"5\":{\"type\":\"BREAD\",\"amount\":2}}", sent.get(1).get("items").toString());
        // Nothing changed since the last send, so no empty changes packet is sent.
        assertTrue(run("tick 10").isEmpty());
    }

    @Test
    void panelChangesTheInventoryOfOnlineAndOfflineOwners() {
        run(request("playerinventory", BOB));
        // Slot 0 holds diamonds, so the apples land in slot 1, and the reply lists only that slot.
        assertEquals(Set.of("1"), run(interact("playerinventory", "give:apple:3")).get(0).getAsJsonObject("items").keySet());
        // The diamonds move from 0 to 8, the apples are removed, and item id 1 is defined. Then
        // two Rubies fill the now-free slot 0.
        run(interact("playerinventory", "0:8"), interact("playerinventory", "remove:1:x"), "crashitem 1 DIAMOND Ruby",
                interact("playerinventory", "givecrashitem:1:2"));
        assertEquals(Arrays.asList(RUBIES, null), Arrays.asList(bob().getInventory().getItem(0), bob().getInventory().getItem(1)));
        assertEquals(new ItemStack(Material.DIAMOND, 5), bob().getInventory().getItem(8));

        run("quit Bob");
        // With Bob offline, the reply is a full data packet rather than changes.
        List<JsonObject> sent = run(interact("playerinventory", "give:bread:2"));
        assertEquals("data", sent.get(0).get("action").getAsString());
        assertTrue(sent.get(0).getAsJsonObject("items").has("1"));
        // Each offline edit is followed by a join and a quit before the next one. Removing slot 8
        // empties the diamonds, one more Ruby stacks onto the two in slot 0 to make 3, and 0:5
        // then moves those three Rubies.
        run("join Bob", "quit Bob", interact("playerinventory", "remove:8:x"), "join Bob", "quit Bob",
                interact("playerinventory", "givecrashitem:1:1"), "join Bob", "quit Bob", interact("playerinventory", "0:5"), "join Bob");
        assertEquals(Arrays.asList(null, new ItemStack(Material.BREAD, 2), new ItemStack(Material.DIAMOND, 3, "Ruby"), null),
                Arrays.asList(bob().getInventory().getItem(0), bob().getInventory().getItem(1), bob().getInventory().getItem(5),
                        bob().getInventory().getItem(8)));

        // After endsession, the given stone is not reported even after 100 ticks.
        run(info("playerinventory", "endsession", ""), "give Bob STONE 1");
        assertTrue(run("tick 100").isEmpty());
    }

    @Test
    void panelChangesTheEnderChestOfOnlineAndOfflineOwners() {
        run(request("enderchest", BOB));
        // The chest is empty, so four emeralds go into slot 0.
        assertEquals(Set.of("0"), run(interact("enderchest", "give:emerald:4")).get(0).getAsJsonObject("items").keySet());
        run(interact("enderchest", "0:5"));
        assertEquals(new ItemStack(Material.EMERALD, 4), bob().getEnderChest().getItem(5));
        run(interact("enderchest", "give:apple:1"), interact("enderchest", "remove:5:x"));
        assertEquals(Arrays.asList(new ItemStack(Material.APPLE, 1), null), Arrays.asList(bob().getEnderChest().getItem(0), bob().getEnderChest().getItem(5)));

        run("quit Bob");
        // Slot 0 holds the apple by now, so the bread lands in slot 1.
        assertEquals(Set.of("1"), run(interact("enderchest", "give:bread:2")).get(0).getAsJsonObject("items").keySet());
        // The apple in slot 0 is removed and the bread moves from 1 to 26, the chest's last slot.
        run("join Bob", "quit Bob", interact("enderchest", "remove:0:x"), "join Bob", "quit Bob", interact("enderchest", "1:26"), "join Bob");
        assertEquals(Arrays.asList(null, null, new ItemStack(Material.BREAD, 2)),
                Arrays.asList(bob().getEnderChest().getItem(0), bob().getEnderChest().getItem(1), bob().getEnderChest().getItem(26)));

        run(info("enderchest", "endsession", ""));
        // A direct change after endsession is not reported either.
        bob().getEnderChest().setItem(3, new ItemStack(Material.STONE, 1));
        assertTrue(run("tick 100").isEmpty());
    }

    @Test
    void mistakesChangeNothing() {
        // The chest gets an item so that chest moves have something to act on.
        bob().getEnderChest().setItem(0, new ItemStack(Material.EMERALD, 1));
        List<ItemStack> inventory = Arrays.asList(bob().getInventory().getContents());
        List<ItemStack> enderChest = Arrays.asList(bob().getEnderChest().getContents());
        // The list covers an unknown material, a zero amount, a non-numeric amount, slot 41 (past
        // 0-40), a negative slot, a move to 41, and crash item 1 before it is defined.
        for(String str : List.of("give:notanitem:3", "give:apple:0", "give:apple:x", "remove:41:x", "remove:-1:x", "0:41",
                "givecrashitem:1:2")) {
            assertTrue(run(interact("playerinventory", str)).isEmpty(), str);
        }
        run("crashitem 1 DIAMOND Ruby");
        // Id 1 now exists, but id 2 does not.
        assertTrue(run(interact("playerinventory", "givecrashitem:2:1")).isEmpty());
        // The ender chest has slots 0-26, so 27 is rejected.
        for(String str : List.of("give:notanitem:3", "give:apple:-2", "remove:27:x", "26:27")) {
            assertTrue(run(interact("enderchest", str)).isEmpty(), str);
        }
        assertEquals(inventory, Arrays.asList(bob().getInventory().getContents()));
        assertEquals(enderChest, Arrays.asList(bob().getEnderChest().getContents()));
        // Requests for UUIDs nobody has are not answered.
        assertTrue(run(request("playerinventory", UUID.randomUUID()), request("enderchest", UUID.randomUUID())).isEmpty());
    }
}
