/*
 * Reads and rewrites the main inventory and ender chest stored in a player's save file under the
 * world's player data folder, for use when that player is not loaded. Loaders return a fixed-size
 * list of empty stacks and fill it from the file's NBT, wrapping the stored list under an "Items"
 * key so ContainerHelper can parse it. Savers reread the whole file, replace only the relevant
 * list and write it back compressed. A missing file makes loads return all-empty lists and saves
 * do nothing, and an IOException is logged, not thrown.
 */
package org.valnolix.concierge.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;

import org.valnolix.concierge.Concierge;

public final class OfflinePlayerData {

    private static final int MAIN_SLOTS = 36;
    private static final int ENDER_SLOTS = 27;

    private OfflinePlayerData() {}

    /**
     * The file name is the UUID's standard text form followed by ".dat".
     */
    private static Path fileFor(MinecraftServer server, UUID uuid) {
        Path folder = server.getWorldPath(LevelResource.PLAYER_DATA_DIR);
        return folder.resolve(uuid + ".dat");
    }

    /** Whether the given player has a save file on disk. */
    public static boolean hasData(MinecraftServer server, UUID uuid) {
        return Files.isRegularFile(fileFor(server, uuid));
    }

    // Main inventory

    /** Reads the offline player's main inventory (36 slots: hotbar + storage). */
    public static NonNullList<ItemStack> loadMainInventory(MinecraftServer server, UUID uuid) {
        // Starts fully empty, so a missing file, a missing "Inventory" tag or a read failure all
        // yield 36 empty stacks.
        NonNullList<ItemStack> items = NonNullList.withSize(MAIN_SLOTS, ItemStack.EMPTY);
        Path file = fileFor(server, uuid);
        if (!Files.isRegularFile(file)) {
            return items;
        }
        try {
            HolderLookup.Provider registries = server.registryAccess();
            // The unlimited accounter means no size cap is applied while reading.
            CompoundTag root = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
            ListTag inventory = root.getList("Inventory", Tag.TAG_COMPOUND);
            CompoundTag synthetic = new CompoundTag();
            synthetic.put("Items", inventory);
            // Items are placed by their stored "Slot" byte; only entries whose slot fits within
            // the 36-entry list are filled, so armor and offhand entries are left out.
            ContainerHelper.loadAllItems(synthetic, items, registries);
        } catch (IOException e) {
            Concierge.LOGGER.error("Failed to read offline inventory for {}", uuid, e);
        }
        return items;
    }

    /**
     * Persists an edited main inventory back to the offline player's file, preserving
     * armor and offhand entries (slots {@code >= MAIN_SLOTS}) untouched.
     */
    public static void saveMainInventory(MinecraftServer server, UUID uuid, NonNullList<ItemStack> items) {
        Path file = fileFor(server, uuid);
        // Never creates a file; a player without saved data is left as is.
        if (!Files.isRegularFile(file)) {
            return;
        }
        try {
            HolderLookup.Provider registries = server.registryAccess();
            CompoundTag root = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
            ListTag existing = root.getList("Inventory", Tag.TAG_COMPOUND);
            ListTag preserved = new ListTag();
            for (int i = 0; i < existing.size(); i++) {
                CompoundTag entry = existing.getCompound(i);
                // getByte returns a signed byte, so the mask maps it to 0..255; a stored -106
                // becomes 150 and counts as non-main.
                int slot = entry.getByte("Slot") & 0xFF;
                if (slot >= MAIN_SLOTS) {
                    preserved.add(entry);
                }
            }
            CompoundTag synthetic = new CompoundTag();
            // ContainerHelper writes only non-empty stacks, so slots emptied in the edited list
            // disappear from the file.
            ContainerHelper.saveAllItems(synthetic, items, registries);
            ListTag merged = new ListTag();
            // New main entries come first and preserved armor/offhand entries follow; the rest of
            // the root tag is written back unchanged.
            merged.addAll(synthetic.getList("Items", Tag.TAG_COMPOUND));
            merged.addAll(preserved);
            root.put("Inventory", merged);
            NbtIo.writeCompressed(root, file);
        } catch (IOException e) {
            Concierge.LOGGER.error("Failed to save offline inventory for {}", uuid, e);
        }
    }

    // Ender chest

    public static NonNullList<ItemStack> loadEnderChest(MinecraftServer server, UUID uuid) {
        // Same empty-by-default behavior as the main inventory, sized to 27 slots.
        NonNullList<ItemStack> items = NonNullList.withSize(ENDER_SLOTS, ItemStack.EMPTY);
        Path file = fileFor(server, uuid);
        if (!Files.isRegularFile(file)) {
            return items;
        }
        try {
            HolderLookup.Provider registries = server.registryAccess();
            CompoundTag root = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
            ListTag enderItems = root.getList("EnderItems", Tag.TAG_COMPOUND);
            CompoundTag synthetic = new CompoundTag();
            synthetic.put("Items", enderItems);
            ContainerHelper.loadAllItems(synthetic, items, registries);
        } catch (IOException e) {
            Concierge.LOGGER.error("Failed to read offline ender chest for {}", uuid, e);
        }
        return items;
    }

    public static void saveEnderChest(MinecraftServer server, UUID uuid, NonNullList<ItemStack> items) {
        Path file = fileFor(server, uuid);
        if (!Files.isRegularFile(file)) {
            return;
        }
        try {
            HolderLookup.Provider registries = server.registryAccess();
            CompoundTag root = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
            CompoundTag synthetic = new CompoundTag();
            ContainerHelper.saveAllItems(synthetic, items, registries);
            // Replaces the entire ender chest list; no existing entries are kept.
            root.put("EnderItems", synthetic.getList("Items", Tag.TAG_COMPOUND));
            NbtIo.writeCompressed(root, file);
        } catch (IOException e) {
            Concierge.LOGGER.error("Failed to save offline ender chest for {}", uuid, e);
        }
    }
}
