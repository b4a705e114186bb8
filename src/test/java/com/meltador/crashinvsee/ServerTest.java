/*
 * Starts Main on a StandInServer in a temporary folder, with Alice joined as op, and checks it
 * through console lines and the printed output. Before each test, Bob joins holding diamonds in
 * slot 0 and apples in slot 1. The tests cover registration at load, the invsee and enderchestsee
 * commands, syncing of copies and clicks, saving with reloads across restarts, and the two script
 * functions. A restart calls start() again on the same folder, so the saved files are read back.
 */
package com.meltador.crashinvsee;

import static org.junit.jupiter.api.Assertions.*;

import com.meltador.crashcore.net.ConnectionClientHandler;
import com.meltador.crashcore.script.FunctionsManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Loading, the commands, syncing, saving, clicks and script functions through Main as the stand-in server loads it. */
class ServerTest {
    @TempDir
    File dir;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private StandInServer server;
    /**
     * The output of constructing the server, kept because run() resets the buffer.
     */
    private String started;

    static final ItemStack DIAMONDS = new ItemStack(Material.DIAMOND, 5);
    static final ItemStack APPLES = new ItemStack(Material.APPLE, 3);

    @BeforeEach
    void setUp() throws Exception {
        start();
        run("join Bob", "give Bob DIAMOND 5", "give Bob APPLE 3");
    }

    /** Starts the server and lets Alice, an op, join. */
    void start() throws Exception {
        out.reset();
        server = new StandInServer(dir, new PrintStream(out, true, StandardCharsets.UTF_8));
        // Captured before run() resets out and discards the load messages.
        started = out.toString(StandardCharsets.UTF_8);
        run("join Alice", "op Alice");
    }

    String run(String... lines) {
        out.reset();
        for(String line : lines) server.run(line);
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * This looks players up by offline UUID in Bukkit.players, so it also finds players who have
     * quit.
     */
    static Player player(String name) {
        return Bukkit.players.get(Bukkit.offlineUUID(name));
    }

    @Test
    void loadsAndEnables() {
        assertTrue(started.contains("CrashInvSee version 0.1.0 BETA"), started);
        assertTrue(ConnectionClientHandler.addons.contains("crashinvsee"));
        // One script function is registered for the inventory and one for the ender chest.
        assertEquals(Set.of("crashinvsee", "crashendersee"), FunctionsManager.functions.keySet());
        assertTrue(new File(dir, "plugins/CrashInvSee/playerinvdatas").isDirectory());
        assertEquals(1, Bukkit.pluginManager.listeners.size());
        assertNotNull(server.plugin.getCommand("invsee").executor);
        assertNotNull(server.plugin.getCommand("enderchestsee").executor);
        // Three scheduled tasks are created at load.
        assertEquals(3, Bukkit.scheduler.tasks.size());
        assertEquals(Set.of("playerinventory", "enderchest"), ConnectionClientHandler.requestPacketListeners.keySet());
        assertEquals(Set.of("playerinventory", "enderchest"), ConnectionClientHandler.infoPacketListeners.keySet());
    }

    @Test
    void invseeOpensACopy() {
        run("Alice /invsee Bob");
        Inventory copy = player("Alice").open;
        assertEquals("Bob Inventory", copy.title);
        // The copy has 45 slots: 0-40 mirror the 41 inventory slots, and 41-44 hold filler panes
        // named " ".
        assertEquals(45, copy.getSize());
        assertEquals(DIAMONDS, copy.getItem(0));
        assertEquals(APPLES, copy.getItem(1));
        for(int i = 41; i < 45; i++) assertEquals(new ItemStack(Material.GRAY_STAINED_GLASS_PANE, 1, " "), copy.getItem(i));
    }

    @Test
    void invseeChecksMistakes() {
        assertMistakes("invsee");
        // An owner's UUID is accepted in place of the name.
        run("Alice /invsee " + Bukkit.offlineUUID("Bob"));
        assertEquals("Bob Inventory", player("Alice").open.title);
    }

    @Test
    void enderchestseeOpensTheLiveChestOrAStoredCopy() {
        player("Bob").getEnderChest().setItem(3, new ItemStack(Material.EMERALD, 2));
        run("Alice /enderchestsee Bob");
        // For an online owner, Alice gets the live ender chest object itself, not a copy.
        assertSame(player("Bob").getEnderChest(), player("Alice").open);
        // Alice closes the first view before Bob goes offline. The next command then opens a
        // 27-slot copy built from the stored data.
        run("close Alice", "quit Bob", "Alice /enderchestsee Bob");
        Inventory copy = player("Alice").open;
        assertEquals("Bob Ender Chest", copy.title);
        assertEquals(27, copy.getSize());
        assertEquals(new ItemStack(Material.EMERALD, 2), copy.getItem(3));
    }

    @Test
    void enderchestseeChecksMistakes() {
        assertMistakes("enderchestsee");
        run("Alice /enderchestsee " + Bukkit.offlineUUID("Bob"));
        assertSame(player("Bob").getEnderChest(), player("Alice").open);
    }

    private void assertMistakes(String command) {
        // Bob is not an op, and neither is the console, so both are refused before the argument is
        // looked at.
        assertEquals("[to Bob] §cYou don't have permission", run("Bob /" + command + " Alice").trim());
        assertEquals("[to console] §cYou don't have permission", run("/" + command + " Bob").trim());
        // Zero arguments and two arguments give the same message.
        assertEquals("[to Alice] §cWrong argument", run("Alice /" + command).trim());
        assertEquals("[to Alice] §cWrong argument", run("Alice /" + command + " Bob Alice").trim());
        // The x characters are not hex, so UUID parsing fails.
        assertEquals("[to Alice] §cInvalid UUID", run("Alice /" + command + " xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx").trim());
        assertEquals("[to Alice] §cPlayer not registered", run("Alice /" + command + " Nobody").trim());
        // A well-formed UUID for someone who never joined is rejected like an unknown name.
        assertEquals("[to Alice] §cPlayer not registered", run("Alice /" + command + " " + UUID.randomUUID()).trim());
        assertNull(player("Alice").open);
    }

    @Test
    void copiesSyncWithTheOwnerAndOfflineChangesAreSaved() throws Exception {
        // Two ticks after the owner gets stone, the open copy shows it in slot 2.
        run("Alice /invsee Bob", "tick 100", "give Bob STONE 7", "tick 2");
        assertEquals(new ItemStack(Material.STONE, 7), player("Alice").open.getItem(2));
        // Clicking slot 0 of the copy takes the diamonds out of Bob's inventory and into Alice's
        // empty slot 0.
        run("click Alice 0", "tick 2");
        assertNull(player("Bob").getInventory().getItem(0));
        assertEquals(DIAMONDS, player("Alice").getInventory().getItem(0));

        player("Bob").getEnderChest().setItem(0, new ItemStack(Material.EMERALD, 2));
        // With Bob offline, the click takes the apples from his stored copy, and stop saves the
        // result.
        run("close Alice", "quit Bob", "Alice /invsee Bob", "click Alice 1", "tick 2", "stop");
        start();
        run("Alice /invsee Bob");
        assertNull(player("Alice").open.getItem(1));
        assertEquals(new ItemStack(Material.STONE, 7), player("Alice").open.getItem(2));
        // The emerald set earlier is taken from the stored chest. After the restart, slot 0 is
        // empty.
        run("close Alice", "Alice /enderchestsee Bob", "click Alice 0", "tick 100", "stop");
        start();
        run("Alice /enderchestsee Bob");
        assertNull(player("Alice").open.getItem(0));
    }

    @Test
    void joinGetsTheChangedData() {
        player("Bob").getEnderChest().setItem(0, new ItemStack(Material.EMERALD, 2));
        // The click removes the diamonds while Bob is offline. On join, his inventory takes the
        // stored state, and the untouched apples and emerald stay.
        run("quit Bob", "Alice /invsee Bob", "click Alice 0", "tick 100", "close Alice", "join Bob");
        assertNull(player("Bob").getInventory().getItem(0));
        assertEquals(APPLES, player("Bob").getInventory().getItem(1));
        assertEquals(new ItemStack(Material.EMERALD, 2), player("Bob").getEnderChest().getItem(0));
    }

    @Test
    void savesOnQuitAndEvery1000TicksAndReadsAfterRestart() throws Exception {
        File bob = new File(dir, "plugins/CrashInvSee/playerinvdatas/" + Bukkit.offlineUUID("Bob") + ".dat");
        File alice = new File(dir, "plugins/CrashInvSee/playerinvdatas/" + Bukkit.offlineUUID("Alice") + ".dat");
        // Quitting writes Bob's file at once.
        run("quit Bob");
        assertTrue(bob.exists());
        run("tick 99");
        // After 99 ticks, Alice, who is still online, has no file yet. The hundredth tick writes
        // one.
        assertFalse(alice.exists());
        run("tick 1");
        assertTrue(alice.exists());
        run("stop");
        start();
        run("Alice /invsee Bob");
        // After the restart, the offline copy comes from the file written on quit.
        assertEquals(DIAMONDS, player("Alice").open.getItem(0));
        run("stop");
        // A file that can't be read gives an empty record, which the next save replaces
        Files.writeString(bob.toPath(), "not a record");
        start();
        // After Bob rejoins, gets stone and quits again, the unreadable file is overwritten.
        run("join Bob", "give Bob STONE 1", "quit Bob", "stop");
        start();
        run("Alice /invsee Bob");
        assertEquals(new ItemStack(Material.STONE, 1), player("Alice").open.getItem(0));
    }

    @Test
    void closingEndsTheSyncAndFillerClicksAreCancelled() {
        run("Alice /invsee Bob", "tick 100");
        // Slot 42 is filler, so the click is cancelled and the pane stays in place.
        assertTrue(run("click Alice 42").contains("click cancelled"));
        assertNotNull(player("Alice").open.getItem(42));
        run("click Alice 1");
        // The apples go to Alice's first free slot, 0.
        assertEquals(APPLES, player("Alice").getInventory().getItem(0));
        Inventory copy = player("Alice").open;
        // Once Alice has closed it, the old copy no longer receives Bob's changes.
        run("close Alice", "give Bob STONE 7", "tick 2");
        assertEquals(new ItemStack(Material.STONE, 7), player("Bob").getInventory().getItem(2));
        assertNull(copy.getItem(2));
    }

    @Test
    void scriptFunctionsOpenInventoryAndEnderChest() {
        // Each function takes the viewer's name, then the owner's name.
        run("script crashinvsee Alice Bob");
        assertEquals("Bob Inventory", player("Alice").open.title);
        run("script crashendersee Alice Bob");
        // Bob is online, so the live chest is opened, as with the command.
        assertSame(player("Bob").getEnderChest(), player("Alice").open);
    }
}
