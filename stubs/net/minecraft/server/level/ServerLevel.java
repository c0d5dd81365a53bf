// Stand-in for Minecraft 1.21.1 (the host; not served by any registry here).
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    /**
     * Every level starts at 0, 64, 0 here; Minecraft takes the spawn from the world's saved data.
     */
    private BlockPos sharedSpawnPos = new BlockPos(0, 64, 0);
    private float sharedSpawnAngle;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public BlockPos getSharedSpawnPos() {
        return sharedSpawnPos;
    }

    public float getSharedSpawnAngle() {
        return sharedSpawnAngle;
    }

    public void setDefaultSpawnPos(BlockPos pos, float angle) {
        sharedSpawnPos = pos;
        sharedSpawnAngle = angle;
    }
}
