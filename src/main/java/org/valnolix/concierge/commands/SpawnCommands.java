/*
 * Handles {@code /spawn}, which sends a player to spawn after a warmup delay, and {@code
 * /setspawn}, which saves the caller's position as spawn. Both use the {@code SpawnManager} from
 * {@code Concierge}. {@code /spawn} first makes sure a spawn can be found, then records the
 * player's {@code /back} point, then hands the teleport to the warmup manager.
 */
package org.valnolix.concierge.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

import org.valnolix.concierge.Concierge;
import org.valnolix.concierge.back.BackManager;
import org.valnolix.concierge.data.SpawnManager;
import org.valnolix.concierge.permission.ModPermissions;
import org.valnolix.concierge.util.ChatUtil;

/**
 * {@code /spawn} and {@code /setspawn}.
 */
public class SpawnCommands {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("spawn")
                .requires(src -> src.getEntity() instanceof ServerPlayer)
                .executes(SpawnCommands::goSpawn));

        dispatcher.register(Commands.literal("setspawn")
                .requires(src -> src.getEntity() instanceof ServerPlayer)
                .executes(SpawnCommands::setSpawn));
    }

    private static int goSpawn(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = (ServerPlayer) ctx.getSource().getEntity();

        if (!ModPermissions.check(player, ModPermissions.SPAWN_TP)) {
            ChatUtil.error(player, "You don't have permission to teleport to spawn.");
            return 0;
        }

        SpawnManager spawnManager = Concierge.getInstance().getSpawnManager();
        // Bail out before recording /back if no spawn location can be resolved.
        if (spawnManager.getEffectiveSpawn(player.getServer()) == null) {
            ChatUtil.error(player, "No spawn point could be found (world spawn is unavailable).");
            return 0;
        }

        // The {@code /back} point is recorded when the command runs, before the warmup starts, and
        // not when the teleport finishes.
        BackManager.record(player);

        // The warmup length comes from the player's permissions through {@code SPAWN_WARMUP}, so
        // it can differ from player to player.
        int warmup = ModPermissions.resolveWarmup(player, ModPermissions.SPAWN_WARMUP);
        // A method reference is passed instead of the location checked above, so the warmup
        // manager looks up the spawn again rather than using a position fixed at command time.
        Concierge.getInstance().getWarmupManager().schedule(
                player, warmup, spawnManager::getEffectiveSpawn, "spawn");

        return 1;
    }

    private static int setSpawn(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = (ServerPlayer) ctx.getSource().getEntity();

        if (!ModPermissions.check(player, ModPermissions.SPAWN_SET)) {
            ChatUtil.error(player, "You don't have permission to set spawn.");
            return 0;
        }

        // The new spawn is taken from the calling player, and the message assumes that means their
        // current location.
        Concierge.getInstance().getSpawnManager().setSpawn(player);
        ChatUtil.success(player, "Spawn point set to your current location.");
        return 1;
    }
}
