// Stand-in for Minecraft 1.21.1 (the host; not served by any registry here): who runs a
// command.
package net.minecraft.commands;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final Entity entity;

    public CommandSourceStack(MinecraftServer server, Entity entity) {
        this.server = server;
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public void sendFailure(Component message) {
        // Non-player sources get nothing here; Minecraft sends the red failure to any source that
        // accepts failures, including the console.
        if (entity instanceof ServerPlayer player) {
            player.sendSystemMessage(Component.literal("").append(message).withStyle(ChatFormatting.RED));
        }
    }
}
