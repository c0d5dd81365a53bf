/*
 * Keeps named kits in an insertion-ordered map keyed by lowercased name, mirrors each kit to its
 * own NBT file under the config directory, and tracks per-player claim times in memory only.
 * onServerStart must run before any other call, because it sets the folder and registry access
 * that fileFor, saveKitFile and readKitFile rely on, and then loads every file. createKit,
 * setCooldown and deleteKit change the map first and then write or remove the matching file. give
 * neither checks nor records cooldowns, so callers combine it with isOnCooldown and markClaimed
 * themselves.
 */
package org.valnolix.concierge.kit;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;

import org.valnolix.concierge.Concierge;
import org.valnolix.concierge.permission.ModPermissions;
import org.valnolix.concierge.platform.Platform;

/**
 * Kits, stored as one NBT file per kit in the config folder. Each kit is a snapshot of
 * main-inventory slots plus a cooldown (default 0 — no kit cooldowns unless set).
 * Claim times for kit cooldowns are tracked in memory only.
 */
public class KitManager {

    /**
     * createKit copies at most this many slots, and readKitFile always allocates a list of this
     * size before loading into it.
     */
    private static final int SLOTS = 36;

    /**
     * Keys are always lowercased names; kitNames hands out a sorted copy rather than this map's
     * load order.
     */
    private final Map<String, KitData> kits = new LinkedHashMap<>();
    /**
     * Player UUID to (lowercased kit name to epoch millis of the last claim); nothing here is
     * saved, so a restart clears every cooldown.
     */
    private final Map<UUID, Map<String, Long>> lastClaimAt = new HashMap<>();
    private Path folder;
    private HolderLookup.Provider registries;

    public void onServerStart(MinecraftServer server) {
        this.folder = Platform.configDir().resolve("concierge").resolve("kits");
        this.registries = server.registryAccess();
        // A failed create is only logged; loadAll then returns early if the path is not a
        // directory.
        try { Files.createDirectories(folder); } catch (IOException e) {
            Concierge.LOGGER.error("Failed to create kits data folder", e);
        }
        loadAll();
    }

    private void loadAll() {
        // Clearing first makes a repeated load replace the map instead of merging into it.
        kits.clear();
        if (folder == null || !Files.isDirectory(folder)) return;
        try (Stream<Path> stream = Files.list(folder)) {
            stream.filter(p -> p.toString().endsWith(".nbt")).forEach(p -> {
                // The key is the lowercased file name, as every lookup lowercases its argument, and a
                // file named otherwise is renamed to it so that later saves and deletes reach it.
                String name = fileNameWithoutExtension(p).toLowerCase();
                // For example "Starter.nbt" gets key "starter" and is moved to "starter.nbt"; if
                // the move fails, p still names the old file, which is read anyway.
                if (!p.equals(fileFor(name))) {
                    try { p = Files.move(p, fileFor(name)); } catch (IOException e) {
                        Concierge.LOGGER.error("Failed to rename kit file {}", p, e);
                    }
                }
                KitData data = readKitFile(p);
                // An unreadable file yields null and is left out of the map.
                if (data != null) kits.put(name, data);
            });
        } catch (IOException e) {
            Concierge.LOGGER.error("Failed to list kits folder", e);
        }
    }

    public boolean exists(String name) { return kits.containsKey(name.toLowerCase()); }

    /**
     * A fresh sorted copy, so callers cannot change the kit map through it.
     */
    public Set<String> kitNames() { return new TreeSet<>(kits.keySet()); }

    /** Creates (or overwrites) a kit from a player's main inventory. Cooldown preserved if existing. */
    public void createKit(String name, ServerPlayer source) {
        String key = name.toLowerCase();
        NonNullList<ItemStack> items = NonNullList.withSize(SLOTS, ItemStack.EMPTY);
        // Bounded by both sizes, so a shorter inventory list leaves trailing slots empty; copies
        // keep later changes to the player's stacks out of the kit.
        for (int i = 0; i < SLOTS && i < source.getInventory().items.size(); i++) {
            items.set(i, source.getInventory().items.get(i).copy());
        }
        // Overwriting keeps the existing cooldown, while a new kit starts at 0.
        int cooldown = kits.containsKey(key) ? kits.get(key).cooldownSeconds : 0;
        KitData data = new KitData(items, cooldown);
        kits.put(key, data);
        // A failed write is only logged, so the kit still lives in memory until the next restart.
        saveKitFile(key, data);
    }

    /** Sets a kit's cooldown in seconds (0 = no cooldown). Returns false if the kit doesn't exist. */
    public boolean setCooldown(String name, int seconds) {
        KitData data = kits.get(name.toLowerCase());
        if (data == null) return false;
        // The KitData object is the one held in the map, so this changes the live kit before it is
        // saved.
        data.cooldownSeconds = seconds;
        saveKitFile(name.toLowerCase(), data);
        return true;
    }

    public boolean deleteKit(String name) {
        String key = name.toLowerCase();
        // The file is deleted only when the map held the key; claim times in lastClaimAt stay, but
        // getCooldown returns 0 for a missing kit.
        boolean removed = kits.remove(key) != null;
        if (removed) {
            try { Files.deleteIfExists(fileFor(key)); } catch (IOException e) {
                Concierge.LOGGER.error("Failed to delete kit file for {}", key, e);
            }
        }
        return removed;
    }

    /** Gives a kit's items to the player, dropping overflow at their feet. Returns null if the kit doesn't exist. */
    public GiveResult give(ServerPlayer player, String name) {
        KitData data = kits.get(name.toLowerCase());
        if (data == null) return null;
        boolean anyDropped = false;
        for (ItemStack stack : data.items) {
            if (stack.isEmpty()) continue;
            ItemStack copy = stack.copy();
            // Inventory.add shrinks the copy by what fits; with 64 arrows and room for 40, the
            // copy keeps 24, which are then dropped.
            player.getInventory().add(copy);
            if (!copy.isEmpty()) { player.drop(copy, false); anyDropped = true; }
        }
        // kitExisted is always true here, because a missing kit returns null instead.
        return new GiveResult(true, anyDropped);
    }

    public record GiveResult(boolean kitExisted, boolean anyItemsDropped) {}

    /** Records a successful claim (counts toward this kit's cooldown). */
    public void markClaimed(ServerPlayer player, String name) {
        // The cooldown is measured from this moment, not from when give ran.
        lastClaimAt.computeIfAbsent(player.getUUID(), k -> new HashMap<>())
                .put(name.toLowerCase(), System.currentTimeMillis());
    }

    /** Whether the player is still on cooldown for this kit. Bypassed by the admin bypass node. */
    public boolean isOnCooldown(ServerPlayer player, String name) {
        // The bypass is checked first, so its holders are never on cooldown whatever their claim
        // times.
        if (ModPermissions.check(player, ModPermissions.ADMIN_BYPASS_COOLDOWN)) return false;
        Map<String, Long> byKit = lastClaimAt.get(player.getUUID());
        if (byKit == null) return false;
        Long last = byKit.get(name.toLowerCase());
        if (last == null) return false;
        // The cooldown is read from the kit's current setting, so changing it applies to earlier
        // claims too; with 60 s and a claim 45 s ago, 45000 < 60000 gives true.
        int cooldown = getCooldown(name);
        // The long literal makes the multiplication happen in long arithmetic.
        return System.currentTimeMillis() - last < cooldown * 1000L;
    }

    /**
     * Unlike isOnCooldown, this does not check the bypass permission.
     */
    public int cooldownRemainingSeconds(ServerPlayer player, String name) {
        Map<String, Long> byKit = lastClaimAt.get(player.getUUID());
        if (byKit == null) return 0;
        Long last = byKit.get(name.toLowerCase());
        if (last == null) return 0;
        int cooldown = getCooldown(name);
        long remainingMs = cooldown * 1000L - (System.currentTimeMillis() - last);
        // Rounds up, so 12.3 s left reports 13; once expired, remainingMs is negative and the
        // result is 0.
        return (int) Math.max(0, Math.ceil(remainingMs / 1000.0));
    }

    public int getCooldown(String name) {
        KitData data = kits.get(name.toLowerCase());
        // A missing kit reports 0, which isOnCooldown treats as no cooldown.
        return data != null ? data.cooldownSeconds : 0;
    }

    public void removePlayer(UUID uuid) { lastClaimAt.remove(uuid); }

    // --- persistence ---

    private Path fileFor(String key) { return folder.resolve(key + ".nbt"); }

    private void saveKitFile(String key, KitData data) {
        CompoundTag root = new CompoundTag();
        // Uses the registries set in onServerStart, so this needs that call to have run.
        ContainerHelper.saveAllItems(root, data.items, registries);
        root.putInt("CooldownSeconds", data.cooldownSeconds);
        // Written with NbtIo.write and read back through NbtIo.read on a plain data stream, so
        // these two calls must keep matching formats.
        try { NbtIo.write(root, fileFor(key)); }
        catch (IOException e) { Concierge.LOGGER.error("Failed to save kit file for {}", key, e); }
    }

    private KitData readKitFile(Path path) {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(path)))) {
            // unlimitedHeap places no size limit on what the file may allocate.
            CompoundTag root = NbtIo.read(in, NbtAccounter.unlimitedHeap());
            if (root == null) return null;

            NonNullList<ItemStack> items = NonNullList.withSize(SLOTS, ItemStack.EMPTY);
            ContainerHelper.loadAllItems(root, items, registries);

            // A file without this key loads with cooldown 0.
            int cooldown = root.contains("CooldownSeconds") ? root.getInt("CooldownSeconds") : 0;
            return new KitData(items, cooldown);
        } catch (IOException e) {
            Concierge.LOGGER.error("Failed to read kit file {}", path, e);
            return null;
        }
    }

    private String fileNameWithoutExtension(Path path) {
        String name = path.getFileName().toString();
        // Strips the four-character ".nbt" suffix; loadAll passes only files that end with it.
        return name.endsWith(".nbt") ? name.substring(0, name.length() - 4) : name;
    }
}
