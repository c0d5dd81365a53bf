/*
 * Keeps each player's named homes in memory, loading the player's JSON file from the world folder
 * the first time any method asks for them. Every change made by setHome or deleteHome is written
 * to disk at once through save, so unload can drop a cache entry without writing anything.
 * onServerStart must run before any other call, since fileFor resolves paths against the folder it
 * sets.
 */
package org.valnolix.concierge.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

import org.valnolix.concierge.Concierge;

/**
 * Persists each player's named home locations as one JSON file per player
 * under {@code <world>/concierge/homes/<uuid>.json}, with per-player caching.
 */
public class HomeManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Holds one record per player UUID; getData fills it lazily and only unload removes entries.
     */
    private final Map<UUID, PlayerHomeData> cache = new HashMap<>();
    private Path folder;

    public void onServerStart(MinecraftServer server) {
        folder = server.getWorldPath(LevelResource.ROOT)
                .resolve("concierge")
                .resolve("homes");
        try {
            Files.createDirectories(folder);
        } catch (IOException e) {
            Concierge.LOGGER.error("Failed to create homes data folder", e);
        }
    }

    private Path fileFor(UUID uuid) {
        return folder.resolve(uuid.toString() + ".json");
    }

    public PlayerHomeData getData(UUID uuid) {
        // Every call after the first returns the same mutable record, so changes made through it
        // are what later saves write out.
        return cache.computeIfAbsent(uuid, id -> load(id));
    }

    private PlayerHomeData load(UUID uuid) {
        Path path = fileFor(uuid);
        if (Files.exists(path)) {
            try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                PlayerHomeData data = GSON.fromJson(reader, PlayerHomeData.class);
                // Gson returns null for an empty file, and that case gets a fresh record with no
                // homes.
                return data != null ? data : new PlayerHomeData();
            } catch (IOException e) {
                Concierge.LOGGER.error("Failed to load home data for {}", uuid, e);
                // Nothing is cached, so no empty record is later saved over the stored homes.
                throw new UncheckedIOException(e);
            }
        }
        return new PlayerHomeData();
    }

    public void save(UUID uuid) {
        PlayerHomeData data = cache.get(uuid);
        // Only a cached record is written; a UUID never loaded through getData is skipped without
        // any message.
        if (data == null) return;
        Path path = fileFor(uuid);
        try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
            GSON.toJson(data, writer);
        } catch (IOException e) {
            Concierge.LOGGER.error("Failed to save home data for {}", uuid, e);
        }
    }

    public void setHome(ServerPlayer player, String name) {
        PlayerHomeData data = getData(player.getUUID());
        // Names are lowercased on every put, remove and get, so "Base" and "base" are the same
        // home and a second setHome replaces the first location.
        data.homes.put(name.toLowerCase(), LocationData.of(player));
        save(player.getUUID());
    }

    public boolean deleteHome(UUID uuid, String name) {
        PlayerHomeData data = getData(uuid);
        boolean removed = data.homes.remove(name.toLowerCase()) != null;
        if (removed) save(uuid);
        return removed;
    }

    public Optional<LocationData> getHome(UUID uuid, String name) {
        return Optional.ofNullable(getData(uuid).homes.get(name.toLowerCase()));
    }

    public Map<String, LocationData> getHomes(UUID uuid) {
        // Returns a read-only view of the cached map, so callers see later changes but can alter
        // homes only through setHome and deleteHome.
        return Collections.unmodifiableMap(getData(uuid).homes);
    }

    public int homeCount(UUID uuid) {
        return getData(uuid).homes.size();
    }

    public void unload(UUID uuid) {
        cache.remove(uuid);
    }
}
