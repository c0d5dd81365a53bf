// Stand-in for Minecraft 1.21.1 (the host; not served by any registry here).
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public GameType getGameModeForPlayer() {
        return gameModeForPlayer;
    }

    public boolean changeGameModeForPlayer(GameType gameModeForPlayer) {
        if (this.gameModeForPlayer == gameModeForPlayer) return false;
        this.gameModeForPlayer = gameModeForPlayer;
        return true;
    }
}
