/*
 * Stores ItemStacks in YAML files under one directory, one file per name with a .yml suffix. A
 * list or array sits under a key as a size entry plus one serialized map per index, and null or
 * air slots are left unset. The load methods read size back and fill unset indices with one shared
 * air stack. saveItems and saveItem also write the file, while setItems, addItem(s),
 * createYamlItems and delete only change the configuration they are given or load, so the caller
 * must save it afterwards.
 */
package com.meltador.crashinvsee;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;

public class ItemStackApiYml {
	
	private final String dir;
	/**
	 * One instance is handed out for every empty slot by the load methods, so changing it in place
	 * would change all those slots at once.
	 */
	private static final ItemStack air = new ItemStack(Material.AIR, 1);

	public ItemStackApiYml(String dir) {
		this.dir = dir;
	}
	
	public File getFile(String fileName) {
		return new File(dir, fileName + ".yml");
	}
	
	/**
	 * The file is loaded fresh on each call; Bukkit's loader yields an empty configuration when
	 * the file is missing, so reads then see size 0.
	 */
	public YamlConfiguration getY(String fileName) {
		return YamlConfiguration.loadConfiguration(new File(dir, fileName + ".yml"));
	}
	
	/**
	 * A failed write is thrown on as an UncheckedIOException, so the caller is told.
	 */
	public void saveFile(String fileName, YamlConfiguration y) {
		File file = new File(dir, fileName + ".yml");
		try {
			y.save(file);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
	
	public YamlConfiguration saveItems(String fileName, List<ItemStack> items) {
		// This form uses the file name as the key too, so loadList or loadArrey with just the file
		// name reads it back.
		return saveItems(fileName, fileName, getY(fileName) , items);
	}
	public YamlConfiguration saveItems(String fileName, String id, List<ItemStack> items) {
		return saveItems(fileName, id, getY(fileName) , items);
	}
	/**
	 * Writes size, then each slot as index i under id, then saves to disk. The id section is not
	 * cleared first, so indices past the new size from an earlier, longer save stay in the file;
	 * loaders never reach them because they stop at size.
	 */
	public YamlConfiguration saveItems(String fileName, String id, YamlConfiguration y, List<ItemStack> items) {
		int size = items.size();
		y.set(id + ".size", size);
		int i = 0;
		for(ItemStack it : items) {
			// Null and air become an unset key, since set with null removes it; loading turns the
			// gap back into air.
			if(it != null && !it.getType().equals(Material.AIR)) {
				y.set(id + "." + i, it.serialize());
			} else {
				y.set(id + "." + i, null);
			}
			i++;
		}
		saveFile(fileName, y);
		return y;
	}
	
	public YamlConfiguration setItems(String id, YamlConfiguration y, List<ItemStack> items) {
		// Clears the whole id section first so no index from a previous, longer list remains;
		// nothing is written to disk.
		y.set(id, null);
		y.set(id + ".size", items.size());
		int i = 0;
		for(ItemStack it : items) {
			if(it != null && !it.getType().equals(Material.AIR)) {
				y.set(id + "." + i, it.serialize());
			} else {
				y.set(id + "." + i, null);
			}
			i++;
		}
		return y;
	}
	public YamlConfiguration setItems(String id, YamlConfiguration y, List<ItemStack> items, int start) {
		return setItems(id, y, items, start, items.size());
	}
	/**
	 * Stores items[start, end) renumbered from 0, e.g. start 9 and end 36 give size 27 with item 9
	 * at index 0; subList throws when a bound is out of range or start > end.
	 */
	public YamlConfiguration setItems(String id, YamlConfiguration y, List<ItemStack> items, int start, int end) {
		y.set(id, null);
		y.set(id + ".size", end - start);
		int i = 0;
		for(ItemStack it : items.subList(start, end)) {
			if(it != null && !it.getType().equals(Material.AIR)) {
				y.set(id + "." + i, it.serialize());
			} else {
				y.set(id + "." + i, null);
			}
			i++;
		}
		return y;
	}
	
	public List<ItemStack> loadList(String fileName){
		return loadList(fileName, getY(fileName));
	}
	
	public List<ItemStack> loadList(String fileName, String id){
		return loadList(id, getY(fileName));
	}
	
	public List<ItemStack> loadList(String id, YamlConfiguration y){
		int size = y.getInt(id + ".size");
		List<ItemStack> its = new ArrayList<ItemStack>();
		for (int i = 0; i < size; i++) {
			// A slot with a section is rebuilt from its map, and an unset slot becomes the shared
			// air stack, so the list holds exactly size elements.
			if(y.getConfigurationSection(id + "." + i) != null) {
				its.add(ItemStack.deserialize(y.getConfigurationSection(id + "." + i).getValues(true)));
			} else {
				its.add(air);
			}
		}
		return its;
	}
	public YamlConfiguration saveItems(String fileName, ItemStack[] items) {
		return saveItems(fileName, fileName, getY(fileName) , items);
	}
	public YamlConfiguration saveItems(String fileName, String id, ItemStack[] items) {
		return saveItems(fileName, id, getY(fileName) , items);
	}
	/**
	 * Same layout as the list save, and it likewise writes over existing indices without clearing
	 * the id first.
	 */
	public YamlConfiguration saveItems(String fileName, String id, YamlConfiguration y, ItemStack[] items) {
		y.set(id + ".size", items.length);
		int i = 0;
		for(ItemStack it : items) {
			if(it != null && !it.getType().equals(Material.AIR)) {
				y.set(id + "." + i, it.serialize());
			} else {
				y.set(id + "." + i, null);
			}
			i++;
		}
		saveFile(fileName, y);
		return y;
	}
	public YamlConfiguration setItems(String id, YamlConfiguration y, ItemStack[] items) {
		y.set(id, null);
		y.set(id + ".size", items.length);
		int i = 0;
		for(ItemStack it : items) {
			if(it != null && !it.getType().equals(Material.AIR)) {
				y.set(id + "." + i, it.serialize());
			} else {
				y.set(id + "." + i, null);
			}
			i++;
		}
		return y;
	}
	public YamlConfiguration setItems(String id, YamlConfiguration y, ItemStack[] items, int start) {
		return setItems(id, y, items, start, items.length);
	}
	public YamlConfiguration setItems(String id, YamlConfiguration y, ItemStack[] items, int start, int end) {
		y.set(id, null);
		y.set(id + ".size", end - start);
		int i = 0;
		// copyOfRange pads with null when end exceeds the array length, so those extra slots are
		// stored as empty; a start beyond the length, or start > end, throws.
		for(ItemStack it : Arrays.copyOfRange(items, start, end)) {
			if(it != null && !it.getType().equals(Material.AIR)) {
				y.set(id + "." + i, it.serialize());
			} else {
				y.set(id + "." + i, null);
			}
			i++;
		}
		return y;
	}
	public ItemStack[] loadArrey(String fileName){
		return loadArrey(fileName, getY(fileName));
	}
	
	public ItemStack[] loadArrey(String fileName, String id){
		return loadArrey(id, getY(fileName));
	}
	
	public ItemStack[] loadArrey(String id, YamlConfiguration y){
		int size = y.getInt(id + ".size");
		// The array length comes from size, so a missing size gives an empty array.
		ItemStack[] its = new ItemStack[size];
		for (int i = 0; i < size; i++) {
			if(y.getConfigurationSection(id + "." + i) != null) {
				its[i] = ItemStack.deserialize(y.getConfigurationSection(id + "." + i).getValues(true));
			} else {
				its[i] = air;
			}
		}
		return its;
	}
	
	
	/**
	 * Builds the same layout in the loaded configuration, keyed by the file name, without clearing
	 * old entries or writing the file.
	 */
	public YamlConfiguration createYamlItems(String fileName, List<ItemStack> items) {
		YamlConfiguration y = getY(fileName);
		y.set(fileName + ".size", items.size());
		int i = 0;
		for(ItemStack it : items) {
			if(it != null && !it.getType().equals(Material.AIR)) {
				y.set(fileName + "." + i, it.serialize());
			} else {
				y.set(fileName + "." + i, null);
			}
			i++;
		}
		return y;
	}
	public YamlConfiguration createYamlItems(String fileName, ItemStack[] items) {
		YamlConfiguration y = getY(fileName);
		y.set(fileName + ".size", items.length);
		int i = 0;
		for(ItemStack it : items) {
			if(it != null && !it.getType().equals(Material.AIR)) {
				y.set(fileName + "." + i, it.serialize());
			} else {
				y.set(fileName + "." + i, null);
			}
			i++;
		}
		return y;
	}
	public YamlConfiguration addItem(String fileName, ItemStack item) {
		return addItem(fileName, getY(fileName), item);
	}
	public YamlConfiguration addItem(String fileName, String id, ItemStack item) {
		return addItem(id, getY(fileName), item);
	}
	/**
	 * Appends at index size and then raises size: with size 3 the item goes to id.3 and size
	 * becomes 4; with no size yet it starts at 0.
	 */
	public YamlConfiguration addItem(String id, YamlConfiguration y, ItemStack item) {
		int size = 0;
		if(y.isSet(id + ".size")) {
			size = y.getInt(id + ".size");
		}
		if(item != null && !item.getType().equals(Material.AIR)) {
			y.set(id + "." + size, item.serialize());
		} else {
			y.set(id + "." + size, null);
		}
		size++;
		y.set(id + ".size", size);
		return y;
	}
	public YamlConfiguration addItems(String fileName, ItemStack[] items) {
		return addItems(fileName, getY(fileName), items);
	}
	public YamlConfiguration addItems(String fileName, String id, ItemStack[] items) {
		return addItems(id, getY(fileName), items);
	}
	public YamlConfiguration addItems(String id, YamlConfiguration y, ItemStack[] items) {
		int size = 0;
		if(y.isSet(id + ".size")) {
			size = y.getInt(id + ".size");
		}
		// Size is set to the final count first, and the local size then acts as the write cursor:
		// size 2 with 3 items gives size 5 and keys 2, 3 and 4.
		y.set(id + ".size", size + items.length);
		for(ItemStack it : items) {
			if(it != null && !it.getType().equals(Material.AIR)) {
				y.set(id + "." + size, it.serialize());
			} else {
				y.set(id + "." + size, null);
			}
			size++;
		}
		return y;
	}
	public YamlConfiguration addItems(String fileName, List<ItemStack> items) {
		return addItems(fileName, getY(fileName), items);
	}
	public YamlConfiguration addItems(String fileName, String id, List<ItemStack> items) {
		return addItems(id, getY(fileName), items);
	}
	public YamlConfiguration addItems(String id, YamlConfiguration y, List<ItemStack> items) {
		int size = 0;
		if(y.isSet(id + ".size")) {
			size = y.getInt(id + ".size");
		}
		y.set(id + ".size", size + items.size());
		for(ItemStack it : items) {
			if(it != null && !it.getType().equals(Material.AIR)) {
				y.set(id + "." + size, it.serialize());
			} else {
				y.set(id + "." + size, null);
			}
			size++;
		}
		return y;
	}
	public void saveItem(String fileName, ItemStack item) {
		saveItem(fileName, fileName, getY(fileName) , item);
	}
	public void saveItem(String fileName, String id, ItemStack item) {
		saveItem(fileName, id, getY(fileName) , item);
	}
	/**
	 * Stores one item directly at id, with no size or index, so loadItem reads it back rather than
	 * the list loaders.
	 */
	public void saveItem(String fileName, String id, YamlConfiguration y, ItemStack item) {
		if(item != null && !item.getType().equals(Material.AIR)) {
			y.set(id, item.serialize());
		} else {
			y.set(id, null);
		}
		saveFile(fileName, y);
	}
	
	public ItemStack loadItem(String fileName){
		return loadItem(fileName, getY(fileName));		
	}
	
	public ItemStack loadItem(String fileName, String id){
		return loadItem(id, getY(fileName));		
	}
	
	public ItemStack loadItem(String id, YamlConfiguration y){
		ItemStack its;
		// An absent section yields the shared air stack rather than null.
		if(y.getConfigurationSection(id) != null) {
			its = ItemStack.deserialize(y.getConfigurationSection(id).getValues(true));
		} else {
			its = air;
		}
		return its;
	}
	
	public YamlConfiguration delete(String id, YamlConfiguration y) {
		y.set(id, null);
		return y;
	}

	public boolean deleteFile(String fileName) {
		// File.delete returns false when the file is missing or cannot be removed.
		return getFile(fileName).delete();
	}
	
	public boolean existFile(String fileName) {
		File file = getFile(fileName);
		// Only an existing path that is not a directory counts.
		if(file.exists() && !file.isDirectory()) { 
		    return true;
		} else {
			return false;
		}
	}
}
