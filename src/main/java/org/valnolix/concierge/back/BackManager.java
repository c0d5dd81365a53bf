package org.valnolix.concierge.back;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

import org.valnolix.concierge.data.LocationData;

/**
 * In-memory store of each player's most recent teleport-away location.
 * Updated by {@code /home} and by
 * {@link org.valnolix.concierge.commands.BackCommands} itself.
 *
 * <p>Not persisted to disk: on a server restart, everyone's back location
 * is gone.
 */
public final class BackManager {

    /**
     * Holds one entry per player UUID; each record() replaces the player's previous entry.
     */
    private static final Map<UUID, LocationData> lastLocation = new HashMap<>();

    private BackManager() {}

    public static void record(ServerPlayer player) {
        lastLocation.put(player.getUUID(), LocationData.of(player));
    }

    /**
     * Returns empty when the player has no entry, either because nothing was recorded since
     * startup or because remove() cleared it.
     */
    public static Optional<LocationData> get(UUID uuid) {
        return Optional.ofNullable(lastLocation.get(uuid));
    }

    public static void remove(UUID uuid) {
        lastLocation.remove(uuid);
    }
}
