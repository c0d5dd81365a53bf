package org.valnolix.concierge;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import net.minecraft.core.UUIDUtil;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Concierge and Platform are process-wide, so the mod is loaded once per test JVM, through
 * fabric.mod.json, on a stand-in server in a temporary game directory. Warmups and the request
 * timeout are one second; tests keep apart by player names.
 */
final class TestServer {
    static final Path DIR;
    static final MinecraftServer SERVER;

    static {
        try {
            DIR = Files.createTempDirectory("concierge");
            Files.createDirectories(DIR.resolve("config"));
            Files.writeString(DIR.resolve("config/concierge.json"), "{\"tpaRequestTimeoutSeconds\": 1, \"tpaWarmupSeconds\": 1,"
                    + " \"homeWarmupSeconds\": 1, \"spawnWarmupSeconds\": 1, \"backWarmupSeconds\": 1}");
            SERVER = new MinecraftServer(DIR);
            FabricLoader.getInstance().launch(DIR);
            SERVER.start();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private TestServer() {}

    static ServerPlayer join(String name) {
        SERVER.getPlayerList().placeNewPlayer(new ServerPlayer(SERVER, SERVER.overworld(), UUIDUtil.createOfflineProfile(name)));
        return SERVER.getPlayerList().getPlayerByName(name);
    }

    static ServerPlayer joinOp(String name) {
        SERVER.getPlayerList().op(UUIDUtil.createOfflineProfile(name));
        return join(name);
    }

    /** Runs the command as the player types it and returns what the player was told. */
    static String run(ServerPlayer player, String command) {
        int before = player.messages.size();
        SERVER.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
        return String.join("\n", player.messages.subList(before, player.messages.size()));
    }

    static void move(ServerPlayer player, double x, double y, double z) {
        player.teleportTo((ServerLevel) player.level(), x, y, z, 0, 0);
    }

    /** The server ticks 20 times a second while the time passes. */
    static void waitSeconds(double seconds) throws InterruptedException {
        for (int tick = 0; tick < seconds * 20; tick++) {
            SERVER.tickServer();
            Thread.sleep(50);
        }
    }
}
