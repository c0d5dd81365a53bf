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
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.valnolix.concierge.Concierge;
import org.valnolix.concierge.platform.Platform;

/**
 * Tracks when each player first joined, when they were last seen, and
 * their accumulated playtime. Data is persisted as one JSON file per player
 * under {@code <game dir>/concierge/players/<uuid>.json}.
 *
 * <p>Session start timestamps are held in memory only.
 */
public class PlayerMetaManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** In-process session start times keyed by UUID. Not persisted. */
    private final Map<UUID, Long> sessionStart = new HashMap<>();

    /**
     * Resolved under the game directory, not the world folder like homes and spawn. Playtime
     * therefore follows the player across worlds.
     */
    private Path folder;

    // ---- Server lifecycle ----

    public void onServerStart(MinecraftServer server) {
        folder = Platform.gameDir().resolve("concierge").resolve("players");
        try {
            Files.createDirectories(folder);
        } catch (IOException e) {
            Concierge.LOGGER.error("Failed to create player meta folder", e);
        }
    }

    // ---- Public API ----

    /**
     * Result returned by {@link #recordJoin}.
     *
     * @param firstJoin              {@code true} if this is the player's first-ever login
     * @param previousLastSeenEpochMillis the epoch-millis of the player's last session, or
     *                                    {@code -1} on first join
     */
    public record JoinResult(boolean firstJoin, long previousLastSeenEpochMillis) {}

    /**
     * Records a player join: creates the data file on first join, updates
     * {@code lastSeenEpochMillis}, and starts the session timer.
     * Returns metadata about this join.
     */
    public JoinResult recordJoin(ServerPlayer player) {
        UUID uuid = player.getUUID();
        Path path = fileFor(uuid);
        // First join is decided only by whether the file exists. If the file is missing, the
        // player counts as new and firstJoinEpochMillis is reset.
        boolean firstJoin = !Files.exists(path);
        PlayerMetaData data = firstJoin ? new PlayerMetaData() : load(uuid);
        // An unreadable file is left as it is, so its times are not lost; the join goes on with a
        // blank record.
        boolean readable = data != null;
        if (!readable) data = new PlayerMetaData();

        // -1 is the documented first-join sentinel of JoinResult.
        long previousLastSeen = firstJoin ? -1L : data.lastSeenEpochMillis;
        long now = System.currentTimeMillis();
        if (firstJoin) {
            data.firstJoinEpochMillis = now;
        }
        data.lastSeenEpochMillis = now;

        // A second join without a leave replaces the earlier start, and the time before it is not
        // counted.
        sessionStart.put(uuid, now);
        if (readable) save(uuid, data);
        return new JoinResult(firstJoin, previousLastSeen);
    }

    /**
     * Records a player disconnect: updates {@code lastSeenEpochMillis} and
     * adds the elapsed session time to {@code totalPlaytimeMillis}.
     * Returns the session length in milliseconds.
     */
    public long recordLeave(ServerPlayer player) {
        UUID uuid = player.getUUID();
        Long start = sessionStart.remove(uuid);
        long now = System.currentTimeMillis();
        // With no recorded start, such as a leave with no join since the restart, the session
        // counts as 0. In that case only lastSeen changes. Example: a join at 1,000,000 and a
        // leave at 1,360,000 give 360,000 ms, which is 6 minutes, added to the total.
        long sessionLength = start != null ? now - start : 0L;

        // Read from disk on every leave, because nothing here caches PlayerMetaData.
        PlayerMetaData data = load(uuid);
        if (data == null) return sessionLength;
        data.lastSeenEpochMillis = now;
        data.totalPlaytimeMillis += sessionLength;
        save(uuid, data);
        return sessionLength;
    }

    // ---- Internals ----

    private Path fileFor(UUID uuid) {
        return folder.resolve(uuid.toString() + ".json");
    }

    /**
     * A missing file or an empty JSON file gives a fresh record with all fields at 0. A file that
     * can't be read or parsed gives null, so that callers don't save over it.
     */
    private PlayerMetaData load(UUID uuid) {
        Path path = fileFor(uuid);
        if (Files.exists(path)) {
            try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                PlayerMetaData data = GSON.fromJson(reader, PlayerMetaData.class);
                if (data != null) return data;
            } catch (IOException | JsonParseException e) {
                Concierge.LOGGER.error("Failed to load player meta for {}", uuid, e);
                return null;
            }
        }
        return new PlayerMetaData();
    }

    private void save(UUID uuid, PlayerMetaData data) {
        try (Writer writer = Files.newBufferedWriter(fileFor(uuid), StandardCharsets.UTF_8)) {
            GSON.toJson(data, writer);
        } catch (IOException e) {
            Concierge.LOGGER.error("Failed to save player meta for {}", uuid, e);
        }
    }
}
