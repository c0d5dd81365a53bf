/*
 * Registers five player-only chat commands for teleport requests and routes each one to a handler
 * that reads or changes the shared TpaManager held by Concierge. /tpa and /tpahere create a
 * request stored against the target's UUID, and its mode decides who moves. /tpaccept and /tpdeny
 * act on the pending request stored for the caller, while /tpcancel scans online players for
 * requests the caller made. Each handler returns 1 on success and 0 after sending an error
 * message, and Brigadier reports that number as the command's result.
 */
package org.valnolix.concierge.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.level.ServerPlayer;

import org.valnolix.concierge.Concierge;
import org.valnolix.concierge.permission.ModPermissions;
import org.valnolix.concierge.tpa.TpaManager;
import org.valnolix.concierge.tpa.TpaMode;
import org.valnolix.concierge.tpa.TpaRequest;
import org.valnolix.concierge.util.ChatUtil;

public class TpaCommands {

    /**
     * Each requires check hides the command from sources that are not players, such as the console
     * or command blocks, which is what lets every handler cast the source entity to ServerPlayer
     * without checking.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.literal("tpa")
                        .requires(src -> src.getEntity() instanceof ServerPlayer)
                        .then(Commands.argument("target", EntityArgument.player())
                                .executes(ctx -> sendRequest(ctx, TpaMode.TPA))));

        dispatcher.register(
                Commands.literal("tpahere")
                        .requires(src -> src.getEntity() instanceof ServerPlayer)
                        .then(Commands.argument("target", EntityArgument.player())
                                .executes(ctx -> sendRequest(ctx, TpaMode.TPAHERE))));

        dispatcher.register(
                Commands.literal("tpaccept")
                        .requires(src -> src.getEntity() instanceof ServerPlayer)
                        .executes(TpaCommands::accept));

        dispatcher.register(
                Commands.literal("tpdeny")
                        .requires(src -> src.getEntity() instanceof ServerPlayer)
                        .executes(TpaCommands::deny));

        dispatcher.register(
                Commands.literal("tpcancel")
                        .requires(src -> src.getEntity() instanceof ServerPlayer)
                        .executes(TpaCommands::cancel));
    }

    /**
     * Checks run in a fixed order (permission, then self-target, then cooldown), and the request
     * is handed to TpaManager only once all three pass, so a refused attempt records nothing.
     * EntityArgument.getPlayer throws a syntax exception when the named player can't be found, and
     * Brigadier shows that to the sender as an error.
     */
    private static int sendRequest(CommandContext<CommandSourceStack> ctx, TpaMode mode) throws CommandSyntaxException {
        ServerPlayer requester = (ServerPlayer) ctx.getSource().getEntity();
        ServerPlayer target = EntityArgument.getPlayer(ctx, "target");

        if (!ModPermissions.check(requester, ModPermissions.TPA_SEND)) {
            ChatUtil.error(requester, "You don't have permission to send teleport requests.");
            return 0;
        }
        if (target.getUUID().equals(requester.getUUID())) {
            ChatUtil.error(requester, "You can't send a teleport request to yourself.");
            return 0;
        }

        TpaManager tpa = Concierge.getInstance().getTpaManager();
        if (tpa.isOnCooldown(requester)) {
            ChatUtil.error(requester, "Please wait " + tpa.cooldownRemainingSeconds(requester) + "s before sending another request.");
            return 0;
        }

        tpa.sendRequest(requester, target, mode);
        // With TPA the requester moves, so the target reads "X wants to teleport to you". With
        // TPAHERE the target is the one moved, so the text becomes "wants to teleport you to
        // them".
        String verb = (mode == TpaMode.TPA) ? "teleport to you" : "teleport you to them";
        ChatUtil.success(requester, "Teleport request sent to " + target.getGameProfile().getName() + ".");
        ChatUtil.info(target, requester.getGameProfile().getName() + " wants to " + verb + ". Use /tpaccept or /tpdeny.");
        return 1;
    }

    private static int accept(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = (ServerPlayer) ctx.getSource().getEntity();
        if (!ModPermissions.check(player, ModPermissions.TPA_ACCEPT)) {
            ChatUtil.error(player, "You don't have permission to accept teleport requests.");
            return 0;
        }
        TpaManager tpa = Concierge.getInstance().getTpaManager();
        // Requests are looked up by the receiving player's UUID, and the Optional gives at most
        // one pending request per receiver.
        Optional<TpaRequest> request = tpa.getPendingFor(player.getUUID());
        if (request.isEmpty()) {
            ChatUtil.error(player, "You have no pending teleport requests.");
            return 0;
        }
        // The teleport itself and any messages about it are left to TpaManager.accept; this
        // handler only sends text when it fails.
        tpa.accept(player.getServer(), request.get());
        return 1;
    }

    private static int deny(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = (ServerPlayer) ctx.getSource().getEntity();
        TpaManager tpa = Concierge.getInstance().getTpaManager();
        Optional<TpaRequest> request = tpa.getPendingFor(player.getUUID());
        if (request.isEmpty()) {
            ChatUtil.error(player, "You have no pending teleport requests.");
            return 0;
        }
        // The request is cleared before the requester is told. The notice is skipped when the
        // requester is no longer online, because getPlayer then returns null.
        tpa.clear(player.getUUID());
        ChatUtil.info(player, "Teleport request denied.");
        ServerPlayer requester = player.getServer().getPlayerList().getPlayer(request.get().requester);
        if (requester != null) {
            ChatUtil.info(requester, player.getGameProfile().getName() + " denied your teleport request.");
        }
        return 1;
    }

    private static int cancel(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = (ServerPlayer) ctx.getSource().getEntity();
        TpaManager tpa = Concierge.getInstance().getTpaManager();

        // Find any outgoing request from this player: search targets for one whose
        // pending entry has this player as requester.
        boolean found = false;
        // Only players who are online now are scanned. Every match is cleared rather than stopping
        // at the first, so one /tpcancel withdraws all of the caller's requests to online players
        // and notifies each of those targets. The confirmation to the caller is sent once, after
        // the loop.
        for (ServerPlayer other : player.getServer().getPlayerList().getPlayers()) {
            Optional<TpaRequest> req = tpa.getPendingFor(other.getUUID());
            if (req.isPresent() && req.get().requester.equals(player.getUUID())) {
                tpa.clear(other.getUUID());
                ChatUtil.info(other, player.getGameProfile().getName() + " cancelled their teleport request.");
                found = true;
            }
        }
        if (found) {
            ChatUtil.info(player, "Teleport request cancelled.");
            return 1;
        }
        ChatUtil.error(player, "You have no outgoing teleport requests.");
        return 0;
    }
}
