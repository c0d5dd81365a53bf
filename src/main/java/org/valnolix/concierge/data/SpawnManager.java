/*
 * Holds one optional custom spawn location, loaded from spawn.json in the world's concierge folder
 * when the server starts and rewritten by setSpawn. setSpawn also moves the world's own default
 * spawn, so both end up at the player's position. getEffectiveSpawn falls back to the overworld's
 * shared spawn whenever no custom spawn has been set.
 */
package org.valnolix.concierge.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

import org.valnolix.concierge.Concierge;

/**
 * Persists the server spawn location as a single JSON file under
 * {@code <world>/concierge/spawn.json}.
 */
public class SpawnManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private Path file;
    @Nullable
    private LocationData spawn;

    public void onServerStart(MinecraftServer server) {
        Path folder = server.getWorldPath(LevelResource.ROOT).resolve("concierge");
        try {
            Files.createDirectories(folder);
        } catch (IOException e) {
            Concierge.LOGGER.error("Failed to create concierge data folder", e);
        }
        this.file = folder.resolve("spawn.json");
        load();
    }

    private void load() {
        // A missing file leaves spawn null. An empty file also gives null from Gson, and a read or
        // parse failure is logged and leaves spawn unchanged.
        if (file == null || !Files.exists(file)) return;
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            spawn = GSON.fromJson(reader, LocationData.class);
        } catch (IOException | JsonParseException e) {
            Concierge.LOGGER.error("Failed to load spawn data", e);
        }
    }

    public void setSpawn(ServerPlayer player) {
        spawn = LocationData.of(player);
        save();
        // The file is saved before the world spawn is updated. The world receives only the
        // player's block position and yaw, while the JSON keeps the full LocationData.
        ServerLevel level = (ServerLevel) player.level();
        level.setDefaultSpawnPos(player.blockPosition(), player.getYRot());
    }

    private void save() {
        if (file == null) return;
        try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            GSON.toJson(spawn, writer);
        } catch (IOException e) {
            Concierge.LOGGER.error("Failed to save spawn data", e);
        }
    }

    @Nullable
    public LocationData getSpawn() {
        return spawn;
    }

    public boolean hasSpawn() {
        return spawn != null;
    }

    /**
     * Returns the configured server spawn, or, if no {@code /setspawn} has been
     * used, Minecraft's own world/shared-spawn position. Returns null only if the
     * overworld is not available.
     */
    public LocationData getEffectiveSpawn(MinecraftServer server) {
        if (spawn != null) return spawn;
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        if (overworld == null) return null;
        BlockPos pos = overworld.getSharedSpawnPos();
        float yaw = overworld.getSharedSpawnAngle();
        // The 0.5 offsets put the point at the centre of the block, so a shared spawn at block
        // (10, 64, -3) gives (10.5, 64, -2.5). Pitch is 0, so the player looks straight ahead.
        return new LocationData(overworld.dimension().location(),
                pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yaw, 0f);
    }
}
