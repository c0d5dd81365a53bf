// Stand-in for Minecraft 1.21.1 (the host; not served by any registry here): a server on a
// game directory, its world in <game dir>/world with the three vanilla levels. It fires the Fabric
// events where Fabric hooks the real server.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path serverDirectory;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final RegistryAccess.Frozen registryAccess = new RegistryAccess.Frozen() {};
    private Commands commands;

    public MinecraftServer(Path serverDirectory) {
        this.serverDirectory = serverDirectory;
        for (ResourceKey<Level> key : new ResourceKey[] {Level.OVERWORLD, Level.NETHER, Level.END}) {
            levels.put(key, new ServerLevel(this, key));
        }
    }

    /** The commands are built (which fires command registration), then SERVER_STARTING fires. */
    public void start() {
        commands = new Commands(Commands.CommandSelection.DEDICATED, new CommandBuildContext() {});
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
    }

    /** One tick: players close menus that are no longer valid, then END_SERVER_TICK fires. */
    public void tickServer() {
        playerList.getPlayers().forEach(ServerPlayer::tick);
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Every player is disconnected, as on a real shutdown. */
    public void stopServer() {
        new ArrayList<>(playerList.getPlayers()).forEach(player -> player.connection.onDisconnect());
    }

    public Path getWorldPath(LevelResource resource) {
        return serverDirectory.resolve("world").resolve(resource.getId());
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public RegistryAccess.Frozen registryAccess() {
        return registryAccess;
    }

    public Commands getCommands() {
        return commands;
    }
}
