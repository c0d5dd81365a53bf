package org.valnolix.concierge.data;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * A saved place: the dimension id (e.g. {@code "minecraft:overworld"}), coordinates and facing.
 * Plain public fields, so Gson writes it as-is into the homes and spawn files and reads it back.
 */
public class LocationData {

    public String dimension;
    public double x;
    public double y;
    public double z;
    public float yaw;
    public float pitch;

    public LocationData(ResourceLocation dimension, double x, double y, double z, float yaw, float pitch) {
        this.dimension = dimension.toString();
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    /** Where the player stands now, in whichever level they are in. */
    public static LocationData of(ServerPlayer player) {
        return new LocationData(player.level().dimension().location(),
                player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());
    }
}
