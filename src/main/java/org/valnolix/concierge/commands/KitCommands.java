/*
 * Defines the {@code /kit} command tree and its handlers, which players use to claim saved kits
 * and admins use to create, delete, time and hand out kits. Every handler reads the calling player
 * from the command source, checks a permission node first, then works through the shared {@code
 * KitManager} from {@code Concierge.getInstance()}. Each handler replies in chat and returns 1 on
 * success or 0 on failure, as Brigadier command results. Claiming is the only path that checks
 * cooldowns and calls {@code markClaimed}.
 */
package org.valnolix.concierge.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.valnolix.concierge.Concierge;
import org.valnolix.concierge.kit.KitManager;
import org.valnolix.concierge.permission.ModPermissions;
import org.valnolix.concierge.util.ChatUtil;

/**
 * {@code /kit <name>} plus the {@code list}, {@code create}, {@code delete}, {@code give}
 * and {@code cooldown} subcommands.
 */
public class KitCommands {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("kit")
                .requires(src -> src.getEntity() instanceof ServerPlayer)
                .then(Commands.literal("list")
                        .executes(KitCommands::list))
                .then(Commands.literal("create")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .executes(ctx -> create(ctx, StringArgumentType.getString(ctx, "name")))))
                .then(Commands.literal("delete")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .executes(ctx -> delete(ctx, StringArgumentType.getString(ctx, "name")))))
                .then(Commands.literal("give")
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("name", StringArgumentType.word())
                                        .executes(ctx -> give(ctx, StringArgumentType.getString(ctx, "name"))))))
                .then(Commands.literal("cooldown")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .then(Commands.argument("seconds", IntegerArgumentType.integer(0))
                                        .executes(ctx -> cooldown(ctx,
                                                StringArgumentType.getString(ctx, "name"),
                                                IntegerArgumentType.getInteger(ctx, "seconds"))))))
                // Keep /kit <name> working as the literal-argument fallback. Brigadier will
                // try the literals above first, only falling through to this if no literal
                // matches (e.g. the player typed an actual kit name).
                .then(Commands.argument("name", StringArgumentType.word())
                        .executes(ctx -> claim(ctx, StringArgumentType.getString(ctx, "name")))));
    }

    // ---- Claim ----

    private static int claim(CommandContext<CommandSourceStack> ctx, String name) {
        // The cast relies on the {@code requires} filter in {@code register}.
        ServerPlayer player = (ServerPlayer) ctx.getSource().getEntity();

        // Permission comes before the kit lookup, so a player without {@code KIT_USE} gets this
        // message even for a name that does not exist.
        if (!ModPermissions.check(player, ModPermissions.KIT_USE)) {
            ChatUtil.error(player, "You don't have permission to use kits.");
            return 0;
        }

        KitManager kits = Concierge.getInstance().getKitManager();
        // Existence is checked before the cooldown, so an unknown name is reported as missing
        // rather than as still cooling down.
        if (!kits.exists(name)) {
            ChatUtil.error(player, "No kit named '" + name + "'. Use /kit list to see available kits.");
            return 0;
        }

        if (kits.isOnCooldown(player, name)) {
            ChatUtil.error(player, "Please wait " + kits.cooldownRemainingSeconds(player, name)
                    + "s before claiming '" + name + "' again.");
            return 0;
        }

        // The kit is given before it is marked as claimed, and every earlier return leaves the
        // claim record untouched. A player who is refused for permission, a missing name or a
        // cooldown therefore does not restart their cooldown.
        KitManager.GiveResult result = kits.give(player, name);
        kits.markClaimed(player, name);

        // Items that do not fit still count as given, so this is a success either way and only the
        // wording changes.
        if (result.anyItemsDropped()) {
            ChatUtil.success(player, "Kit '" + name + "' given. Some items didn't fit and were dropped at your feet.");
        } else {
            ChatUtil.success(player, "Kit '" + name + "' given.");
        }

        return 1;
    }

    // ---- /kit list ----

    private static int list(CommandContext<CommandSourceStack> ctx) {
        // Listing has no permission check, so any player who passes the {@code requires} filter
        // can see all kit names.
        ServerPlayer player = (ServerPlayer) ctx.getSource().getEntity();
        KitManager kits = Concierge.getInstance().getKitManager();

        if (kits.kitNames().isEmpty()) {
            ChatUtil.info(player, "There are no kits configured yet.");
            return 1;
        }

        // The names are joined in whatever order {@code kitNames()} returns them. For example,
        // {@code starter} and {@code tools} give "Available kits: starter, tools".
        player.sendSystemMessage(Component.literal("Available kits: "
                + String.join(", ", kits.kitNames())));
        return 1;
    }

    // ---- /kit create <name> ----

    private static int create(CommandContext<CommandSourceStack> ctx, String name) {
        ServerPlayer player = (ServerPlayer) ctx.getSource().getEntity();

        // Create, delete, cooldown and give all share the {@code KIT_ADMIN} node, while claiming
        // uses {@code KIT_USE}.
        if (!ModPermissions.check(player, ModPermissions.KIT_ADMIN)) {
            ChatUtil.error(player, "You don't have permission to manage kits.");
            return 0;
        }

        // The name is a single word because the argument uses {@code StringArgumentType.word()}.
        // The kit is built from this admin's own inventory.
        Concierge.getInstance().getKitManager().createKit(name, player);
        ChatUtil.success(player, "Kit '" + name + "' saved from your current "
                + "inventory (main 36 slots). Set a cooldown with /kit cooldown "
                + name + " <seconds> if needed.");
        return 1;
    }

    // ---- /kit delete <name> ----

    private static int delete(CommandContext<CommandSourceStack> ctx, String name) {
        ServerPlayer player = (ServerPlayer) ctx.getSource().getEntity();

        if (!ModPermissions.check(player, ModPermissions.KIT_ADMIN)) {
            ChatUtil.error(player, "You don't have permission to manage kits.");
            return 0;
        }

        // A false result is treated as "no such kit", so it takes the error branch below.
        boolean removed = Concierge.getInstance().getKitManager().deleteKit(name);
        if (removed) {
            ChatUtil.success(player, "Kit '" + name + "' deleted.");
            return 1;
        }

        ChatUtil.error(player, "No kit named '" + name + "'.");
        return 0;
    }

    // ---- /kit cooldown <name> <seconds> ----

    private static int cooldown(CommandContext<CommandSourceStack> ctx,
            String name, int seconds) {
        ServerPlayer player = (ServerPlayer) ctx.getSource().getEntity();

        if (!ModPermissions.check(player, ModPermissions.KIT_ADMIN)) {
            ChatUtil.error(player, "You don't have permission to manage kits.");
            return 0;
        }

        // The argument type {@code integer(0)} rejects negative values while parsing, so {@code
        // -5} never reaches this call, but {@code 0} does. A false result is treated as a missing
        // kit.
        boolean updated = Concierge.getInstance().getKitManager().setCooldown(name, seconds);
        if (updated) {
            ChatUtil.success(player, "Cooldown for kit '" + name + "' set to " + seconds + "s.");
            return 1;
        }

        ChatUtil.error(player, "No kit named '" + name + "'.");
        return 0;
    }

    // ---- /kit give <player> <name> ----

    private static int give(CommandContext<CommandSourceStack> ctx, String name)
            throws CommandSyntaxException {
        ServerPlayer sender = (ServerPlayer) ctx.getSource().getEntity();

        // Only the sender's permission is checked, and the target needs none.
        if (!ModPermissions.check(sender, ModPermissions.KIT_ADMIN)) {
            ChatUtil.error(sender, "You don't have permission to manage kits.");
            return 0;
        }

        // The {@code player} argument resolves to exactly one online player, and it throws a
        // {@code CommandSyntaxException} instead of returning when the selector matches nobody.
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        KitManager kits = Concierge.getInstance().getKitManager();
        // Unlike a claim, this path does not check existence first, so a null result is the only
        // missing-kit signal. It also neither checks the target's cooldown nor calls {@code
        // markClaimed}.
        KitManager.GiveResult result = kits.give(target, name);

        if (result == null) {
            ChatUtil.error(sender, "No kit named '" + name + "'.");
            return 0;
        }

        // Both sender and target are told, so an admin who gives a kit to themselves receives two
        // messages.
        ChatUtil.success(sender, "Gave kit '" + name + "' to "
                + target.getGameProfile().getName() + ".");
        ChatUtil.success(target, "You received the '" + name + "' kit."
                + (result.anyItemsDropped()
                ? " Some items didn't fit and were dropped at your feet." : ""));
        return 1;
    }
}
