/*
 * Checks ItemStackApiYml through named YAML files in a temporary folder and through a
 * YamlConfiguration held only in memory; in every case below, an empty (null) slot reads back as
 * an AIR stack of one.
 */
package com.meltador.crashinvsee;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ItemStackApiYml over real YAML files. */
class ItemStackApiYmlTest {
    @TempDir
    File dir;
    static final ItemStack DIAMONDS = new ItemStack(Material.DIAMOND, 5);
    static final ItemStack APPLES = new ItemStack(Material.APPLE, 3, "Red");
    static final ItemStack AIR = new ItemStack(Material.AIR, 1);

    @Test
    void savesAndLoadsItemsInAYamlFile() throws Exception {
        ItemStackApiYml api = new ItemStackApiYml(dir.getPath());
        api.saveItems("kits", "kit", Arrays.asList(DIAMONDS, null, APPLES));
        assertTrue(Files.readString(new File(dir, "kits.yml").toPath()).contains("type: DIAMOND"));
        // The null in the middle is stored and comes back as AIR, so each item keeps its position
        // in the list.
        assertEquals(Arrays.asList(DIAMONDS, AIR, APPLES), api.loadList("kits", "kit"));

        // addItem's result is written with saveFile, which grows the three-item list to four.
        api.saveFile("kits", api.addItem("kits", "kit", DIAMONDS));
        assertEquals(4, api.loadArrey("kits", "kit").length);
        api.saveItems("kits", "array", new ItemStack[] {null, APPLES});
        assertArrayEquals(new ItemStack[] {AIR, APPLES}, api.loadArrey("kits", "array"));
        api.saveItem("kits", "one", APPLES);
        assertEquals(APPLES, api.loadItem("kits", "one"));
        // A key that was never saved also loads as AIR rather than null.
        assertEquals(AIR, api.loadItem("kits", "none"));

        assertTrue(api.existFile("kits"));
        assertTrue(api.deleteFile("kits"));
        assertFalse(api.existFile("kits"));
    }

    @Test
    void sizesRangesAndAdding() {
        ItemStackApiYml api = new ItemStackApiYml(dir.getPath());
        YamlConfiguration y = new YamlConfiguration();
        assertEquals(List.of(), api.loadList("missing", y));

        // Indices 1 up to but not including 3 are kept, so APPLES and the null read back as APPLES
        // and AIR.
        api.setItems("range", y, new ItemStack[] {DIAMONDS, APPLES, null, DIAMONDS}, 1, 3);
        assertEquals(Arrays.asList(APPLES, AIR), api.loadList("range", y));
        // Starting at index 2 keeps only APPLES, and the list read back holds that one item in
        // place of the earlier range.
        api.setItems("range", y, Arrays.asList(DIAMONDS, null, APPLES), 2);
        assertEquals(List.of(APPLES), api.loadList("range", y));
        assertEquals(AIR, api.loadItem("range.1", y));

        api.addItem("added", y, DIAMONDS);
        api.addItems("added", y, Arrays.asList(null, APPLES));
        assertEquals(Arrays.asList(DIAMONDS, AIR, APPLES), api.loadList("added", y));
        api.delete("added", y);
        // After delete, the list's size key is no longer set.
        assertFalse(y.isSet("added.size"));
    }
}
