/*
 * Registers three gamemode shortcuts that only switch the caller. Each literal points at
 * setGameMode with its own GameType, permission node and command name; setGameMode checks the
 * node, applies the mode and reports the result in chat.
 */
package org.valnolix.concierge.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

import org.valnolix.concierge.permission.ModPermissions;
import org.valnolix.concierge.permission.PermNode;
import org.valnolix.concierge.util.ChatUtil;

/**
 * Self-targeted gamemode shortcuts: {@code /gmc}, {@code /gms},
 * {@code /gmsp}. A deliberately small subset of full vanilla {@code /gamemode};
 * this just targets the caller with no {@code <player>} argument or target
 * cycling.
 */
public class GamemodeCommands {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The requires filter makes these nodes unavailable to non-player sources, which is why
        // setGameMode can cast the source entity without a check.
        dispatcher.register(Commands.literal("gmc")
                .requires(src -> src.getEntity() instanceof ServerPlayer)
                .executes(ctx -> setGameMode(ctx, GameType.CREATIVE, ModPermissions.GAMEMODE_CREATIVE, "gmc")));

        dispatcher.register(Commands.literal("gms")
                .requires(src -> src.getEntity() instanceof ServerPlayer)
                .executes(ctx -> setGameMode(ctx, GameType.SURVIVAL, ModPermissions.GAMEMODE_SURVIVAL, "gms")));

        dispatcher.register(Commands.literal("gmsp")
                .requires(src -> src.getEntity() instanceof ServerPlayer)
                .executes(ctx -> setGameMode(ctx, GameType.SPECTATOR, ModPermissions.GAMEMODE_SPECTATOR, "gmsp")));
    }

    /**
     * commandName only feeds the denial message; the method returns 1 when the mode was applied
     * and 0 when permission was refused.
     */
    private static int setGameMode(CommandContext<CommandSourceStack> ctx, GameType mode, PermNode node, String commandName) {
        ServerPlayer player = (ServerPlayer) ctx.getSource().getEntity();
        if (!ModPermissions.check(player, node)) {
            ChatUtil.error(player, "You don't have permission to use /" + commandName + ".");
            return 0;
        }
        // The return value of setGameMode is not checked, so the success message is sent whenever
        // the permission check passes.
        player.setGameMode(mode);
        ChatUtil.success(player, "Gamemode set to " + mode.getName() + ".");
        return 1;
    }
}
