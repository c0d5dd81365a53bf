// Stand-in for Minecraft 1.21.1 (the host; not served by any registry here): a connected
// player. What it is sent prints as "[to <name>] <text>" and is kept, as plain text, for tests.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();
    public ServerGamePacketListenerImpl connection;
    public final List<String> messages = new ArrayList<>();
    /** The title the client shows over the open menu. */
    public Component menuTitle;
    private int containerCounter;

    /** A new player stands at the level's spawn. */
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile) {
        super(level, gameProfile);
        this.server = server;
        BlockPos spawn = level.getSharedSpawnPos();
        moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, level.getSharedSpawnAngle(), 0);
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this);
    }

    public void tick() {
        if (containerMenu != null && !containerMenu.stillValid(this)) closeContainer();
    }

    public void sendSystemMessage(Component message) {
        String text = message.getString().replaceAll("\u00a7.", "");
        messages.add(text);
        System.out.println("[to " + getGameProfile().getName() + "] " + text);
    }

    /**
     * A null menu is stored and its id returned; Minecraft returns OptionalInt.empty() and opens
     * nothing.
     */
    public OptionalInt openMenu(MenuProvider provider) {
        closeContainer();
        // Ids here count up without end; Minecraft's cycle from 1 to 100.
        containerMenu = provider.createMenu(++containerCounter, getInventory(), this);
        menuTitle = provider.getDisplayName();
        return OptionalInt.of(containerCounter);
    }

    public void closeContainer() {
        if (containerMenu == null) return;
        containerMenu.removed(this);
        // Closed means null here; Minecraft's player falls back to its inventory menu.
        containerMenu = null;
        menuTitle = null;
    }

    public boolean setGameMode(GameType gameMode) {
        return this.gameMode.changeGameModeForPlayer(gameMode);
    }

    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        setLevel(level);
        moveTo(x, y, z, yRot, xRot);
    }
}
