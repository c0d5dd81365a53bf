package org.valnolix.concierge.util;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.valnolix.concierge.Concierge;
import org.valnolix.concierge.data.LocationData;

public final class TeleportUtil {

    private TeleportUtil() {}

    /**
     * The level is looked up by its id on the player's own server, so a saved location can take
     * the player across dimensions. An id the server has no level for is logged and the player
     * stays put.
     */
    public static void teleport(ServerPlayer player, LocationData location) {
        for (ServerLevel level : player.getServer().getAllLevels()) {
            if (level.dimension().location().toString().equals(location.dimension)) {
                player.teleportTo(level, location.x, location.y, location.z, location.yaw, location.pitch);
                return;
            }
        }
        Concierge.LOGGER.warn("No level '{}' to teleport {} to.", location.dimension,
                player.getGameProfile().getName());
    }
}
