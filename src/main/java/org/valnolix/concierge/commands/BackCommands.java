package org.valnolix.concierge.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

import org.valnolix.concierge.Concierge;
import org.valnolix.concierge.back.BackManager;
import org.valnolix.concierge.data.LocationData;
import org.valnolix.concierge.permission.ModPermissions;
import org.valnolix.concierge.util.ChatUtil;

/**
 * Registers {@code /back} (in-memory store of last location).
 */
public class BackCommands {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // /back
        dispatcher.register(Commands.literal("back")
                .requires(src -> src.getEntity() instanceof ServerPlayer)
                .executes(BackCommands::back));
    }

    /**
     * Permission is checked here, not in requires(). Players without BACK still see /back and get
     * an error message instead.
     */
    private static int back(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = (ServerPlayer) ctx.getSource().getEntity();
        if (!ModPermissions.check(player, ModPermissions.BACK)) {
            ChatUtil.error(player, "You don't have permission to use /back.");
            return 0;
        }

        Optional<LocationData> location = BackManager.get(player.getUUID());
        if (location.isEmpty()) {
            ChatUtil.error(player, "You have nowhere to go back to yet.");
            return 0;
        }

        int warmup = ModPermissions.resolveWarmup(player, ModPermissions.BACK_WARMUP);
        // The destination must be taken out before record() runs, because record() overwrites the
        // stored entry with the current position.
        LocationData destination = location.get();

        // The supplier ignores the server and always returns the captured destination. A later
        // record() during the warmup does not change where this teleport goes.
        Concierge.getInstance().getWarmupManager().schedule(
                player,
                warmup,
                srv -> {
                    // Record BEFORE teleporting, once the warmup fires, so /back used a second time
                    // returns to this pre-teleport spot and a cancelled warmup keeps the old entry.
                    BackManager.record(player);
                    return destination;
                },
                "your previous location");
        return 1;
    }
}
