/*
 * Registers the home commands and implements them against the shared HomeManager. Each handler
 * checks its permission node first, then reads or changes the caller's homes by UUID. Teleporting
 * records a /back location and hands the destination to the WarmupManager rather than moving the
 * player at once. Creating a home is capped by a per-player limit that counts only new names.
 */
package org.valnolix.concierge.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.Map;
import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.valnolix.concierge.Concierge;
import org.valnolix.concierge.back.BackManager;
import org.valnolix.concierge.data.HomeManager;
import org.valnolix.concierge.data.LocationData;
import org.valnolix.concierge.permission.ModPermissions;
import org.valnolix.concierge.util.ChatUtil;

/**
 * Home-related commands: {@code /sethome}, {@code /home}, {@code /delhome},
 * {@code /homes}.
 */
public class HomeCommands {

    /**
     * Used when /sethome or /home gets no name, so both bare commands refer to the same entry;
     * /delhome has no default and requires a name.
     */
    private static final String DEFAULT_HOME = "home";

    /**
     * StringArgumentType.word() takes a single unquoted word, so home names cannot contain spaces.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // /sethome [name]
        dispatcher.register(Commands.literal("sethome")
                .requires(src -> src.getEntity() instanceof ServerPlayer)
                .executes(ctx -> setHome(ctx, DEFAULT_HOME))
                .then(Commands.argument("name", StringArgumentType.word())
                        .executes(ctx -> setHome(ctx, StringArgumentType.getString(ctx, "name")))));

        // /home [name]
        dispatcher.register(Commands.literal("home")
                .requires(src -> src.getEntity() instanceof ServerPlayer)
                .executes(ctx -> goHome(ctx, DEFAULT_HOME))
                .then(Commands.argument("name", StringArgumentType.word())
                        .executes(ctx -> goHome(ctx, StringArgumentType.getString(ctx, "name")))));

        // /delhome <name>
        dispatcher.register(Commands.literal("delhome")
                .requires(src -> src.getEntity() instanceof ServerPlayer)
                .then(Commands.argument("name", StringArgumentType.word())
                        .executes(ctx -> deleteHome(ctx, StringArgumentType.getString(ctx, "name")))));

        // /homes
        dispatcher.register(Commands.literal("homes")
                .requires(src -> src.getEntity() instanceof ServerPlayer)
                .executes(HomeCommands::listHomes));
    }

    private static int setHome(CommandContext<CommandSourceStack> ctx, String name) {
        ServerPlayer player = (ServerPlayer) ctx.getSource().getEntity();
        if (!ModPermissions.check(player, ModPermissions.HOME_SET)) {
            ChatUtil.error(player, "You don't have permission to set homes.");
            return 0;
        }

        HomeManager homes = Concierge.getInstance().getHomeManager();
        // The limit comes from the player's integer permission value and is read on every call.
        int limit = ModPermissions.checkInt(player, ModPermissions.HOME_LIMIT);

        boolean exists = homes.getHome(player.getUUID(), name).isPresent();
        // The cap applies only to new names. Example: with limit 3 and homes a, b and c, /sethome
        // b overwrites b, but /sethome d is refused because the count 3 is at least 3. A limit of
        // 0 blocks every new home.
        if (!exists && homes.homeCount(player.getUUID()) >= limit) {
            ChatUtil.error(player, "You've reached your home limit (" + limit + "). Delete one with /delhome <name>.");
            return 0;
        }

        // The position saved is read from the player inside HomeManager.setHome, so it is wherever
        // the player stands when the command runs.
        homes.setHome(player, name);
        ChatUtil.success(player, "Home '" + name + "' set.");
        return 1;
    }

    private static int goHome(CommandContext<CommandSourceStack> ctx, String name) {
        ServerPlayer player = (ServerPlayer) ctx.getSource().getEntity();
        if (!ModPermissions.check(player, ModPermissions.HOME_TP)) {
            ChatUtil.error(player, "You don't have permission to teleport to homes.");
            return 0;
        }

        HomeManager homes = Concierge.getInstance().getHomeManager();
        // The home is looked up now, and the warmup lambda returns this same LocationData later,
        // so a home changed during the warmup does not alter the destination.
        Optional<LocationData> location = homes.getHome(player.getUUID(), name);
        if (location.isEmpty()) {
            ChatUtil.error(player, "You don't have a home named '" + name + "'. Use /sethome " + name + " to create it.");
            return 0;
        }

        // The back location is recorded when the command runs, before the warmup starts, so it
        // holds the spot where /home was typed.
        BackManager.record(player);

        // The warmup length is resolved per player from the HOME_WARMUP node.
        int warmup = ModPermissions.resolveWarmup(player, ModPermissions.HOME_WARMUP);
        Concierge.getInstance().getWarmupManager().schedule(
                player,
                warmup,
                srv -> location.get(),
                "home '" + name + "'");
        // 1 means the teleport was scheduled, not that it has finished.
        return 1;
    }

    private static int deleteHome(CommandContext<CommandSourceStack> ctx, String name) {
        ServerPlayer player = (ServerPlayer) ctx.getSource().getEntity();
        if (!ModPermissions.check(player, ModPermissions.HOME_DEL)) {
            ChatUtil.error(player, "You don't have permission to delete homes.");
            return 0;
        }

        // deleteHome returns false when no home had that name, which selects the error branch
        // below.
        boolean removed = Concierge.getInstance().getHomeManager().deleteHome(player.getUUID(), name);
        if (removed) {
            ChatUtil.success(player, "Home '" + name + "' deleted.");
            return 1;
        }
        ChatUtil.error(player, "You don't have a home named '" + name + "'.");
        return 0;
    }

    private static int listHomes(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = (ServerPlayer) ctx.getSource().getEntity();
        if (!ModPermissions.check(player, ModPermissions.HOME_LIST)) {
            ChatUtil.error(player, "You don't have permission to list homes.");
            return 0;
        }

        Map<String, LocationData> homes = Concierge.getInstance().getHomeManager().getHomes(player.getUUID());
        // Having no homes is not an error: the player gets an info message and the command still
        // returns 1.
        if (homes.isEmpty()) {
            ChatUtil.info(player, "You have no homes set. Use /sethome <name> to create one.");
            return 1;
        }

        // All names go on one line, separated by commas, in the order of the map's key set.
        player.sendSystemMessage(Component.literal(
                "Your homes: " + String.join(", ", homes.keySet())));
        return 1;
    }
}
