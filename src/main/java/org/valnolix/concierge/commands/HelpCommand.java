/*
 * Builds a help listing filtered by the caller's permissions. ENTRIES pairs each command's usage
 * text with a predicate; /concierge and /concierge help both run help(), which tests every
 * predicate against the caller, prints a header, and then prints the allowed entries or a single
 * line saying there are none. The permission checks run on every call, so the listing always
 * reflects the caller's current rights.
 */
package org.valnolix.concierge.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.valnolix.concierge.permission.ModPermissions;

/**
 * Registers {@code /concierge} (and its {@code /concierge help} alias) -
 * prints a short list of which of Concierge's commands the player has
 * permission to use, as plain chat messages.
 */
public class HelpCommand {

    /**
     * usage and description are display text only; allowed decides, per player, whether the line
     * appears.
     */
    private record Entry(String usage, String description, Predicate<ServerPlayer> allowed) {}

    /**
     * List order is the printed order. /tpdeny, /tpcancel and /kit list use p -> true and are
     * shown to every player; /tpa and /tpahere share TPA_SEND, and the four kit admin entries
     * share KIT_ADMIN, so these groups always appear or vanish together.
     */
    private static final List<Entry> ENTRIES = List.of(
            new Entry("/sethome [name]", "Save your current location as a home",
                    p -> ModPermissions.check(p, ModPermissions.HOME_SET)),
            new Entry("/home [name]", "Teleport to one of your homes",
                    p -> ModPermissions.check(p, ModPermissions.HOME_TP)),
            new Entry("/delhome <name>", "Delete one of your homes",
                    p -> ModPermissions.check(p, ModPermissions.HOME_DEL)),
            new Entry("/homes", "List your saved homes",
                    p -> ModPermissions.check(p, ModPermissions.HOME_LIST)),
            new Entry("/spawn", "Teleport to the server spawn",
                    p -> ModPermissions.check(p, ModPermissions.SPAWN_TP)),
            new Entry("/setspawn", "Set the server spawn point",
                    p -> ModPermissions.check(p, ModPermissions.SPAWN_SET)),
            new Entry("/back", "Return to your previous location",
                    p -> ModPermissions.check(p, ModPermissions.BACK)),
            new Entry("/tpa <player>", "Request to teleport to a player",
                    p -> ModPermissions.check(p, ModPermissions.TPA_SEND)),
            new Entry("/tpahere <player>", "Request a player teleport to you",
                    p -> ModPermissions.check(p, ModPermissions.TPA_SEND)),
            new Entry("/tpaccept", "Accept a teleport request",
                    p -> ModPermissions.check(p, ModPermissions.TPA_ACCEPT)),
            new Entry("/tpdeny", "Deny a teleport request", p -> true),
            new Entry("/tpcancel", "Cancel a teleport request you sent", p -> true),
            new Entry("/feed", "Restore your hunger",
                    p -> ModPermissions.check(p, ModPermissions.FEED)),
            new Entry("/heal", "Restore your health",
                    p -> ModPermissions.check(p, ModPermissions.HEAL)),
            new Entry("/repair", "Repair the item in your hand",
                    p -> ModPermissions.check(p, ModPermissions.REPAIR)),
            new Entry("/gmc", "Switch to creative mode",
                    p -> ModPermissions.check(p, ModPermissions.GAMEMODE_CREATIVE)),
            new Entry("/gms", "Switch to survival mode",
                    p -> ModPermissions.check(p, ModPermissions.GAMEMODE_SURVIVAL)),
            new Entry("/gmsp", "Switch to spectator mode",
                    p -> ModPermissions.check(p, ModPermissions.GAMEMODE_SPECTATOR)),
            new Entry("/anvil", "Open a virtual anvil",
                    p -> ModPermissions.check(p, ModPermissions.ANVIL)),
            new Entry("/craft", "Open a virtual crafting table",
                    p -> ModPermissions.check(p, ModPermissions.CRAFT)),
            new Entry("/stonecutter", "Open a virtual stonecutter",
                    p -> ModPermissions.check(p, ModPermissions.STONECUTTER)),
            new Entry("/grindstone", "Open a virtual grindstone",
                    p -> ModPermissions.check(p, ModPermissions.GRINDSTONE)),
            new Entry("/smithing", "Open a virtual smithing table",
                    p -> ModPermissions.check(p, ModPermissions.SMITHING)),
            new Entry("/trash", "Open a trash can",
                    p -> ModPermissions.check(p, ModPermissions.TRASH)),
            new Entry("/invsee <player>", "View/edit a player's inventory",
                    p -> ModPermissions.check(p, ModPermissions.INVSEE)),
            new Entry("/endersee <player>", "View/edit a player's ender chest",
                    p -> ModPermissions.check(p, ModPermissions.ENDERSEE)),
            new Entry("/ec", "Open your own ender chest",
                    p -> ModPermissions.check(p, ModPermissions.ENDERCHEST_SELF)),
            new Entry("/kit <name>", "Claim a kit",
                    p -> ModPermissions.check(p, ModPermissions.KIT_USE)),
            new Entry("/kit list", "List available kits",
                    p -> true),
            new Entry("/kit create <name>", "Save your inventory as a new kit",
                    p -> ModPermissions.check(p, ModPermissions.KIT_ADMIN)),
            new Entry("/kit delete <name>", "Delete a kit",
                    p -> ModPermissions.check(p, ModPermissions.KIT_ADMIN)),
            new Entry("/kit give <player> <name>", "Give a kit to a player, bypassing cooldown",
                    p -> ModPermissions.check(p, ModPermissions.KIT_ADMIN)),
            new Entry("/kit cooldown <name> <seconds>", "Set a kit's own claim cooldown",
                    p -> ModPermissions.check(p, ModPermissions.KIT_ADMIN))
    );

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The requires filter on the root also hides the help child from non-player sources, so
        // the cast in help() holds for both forms.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("concierge")
                .requires(src -> src.getEntity() instanceof ServerPlayer)
                .executes(HelpCommand::help)
                .then(Commands.literal("help").executes(HelpCommand::help));

        dispatcher.register(root);
    }

    private static int help(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = (ServerPlayer) ctx.getSource().getEntity();
        // Each predicate runs once per call, and the filter keeps the ENTRIES order.
        List<Entry> available = ENTRIES.stream()
                .filter(e -> e.allowed().test(player))
                .toList();

        // The header is sent before the empty check, so it appears even when nothing follows it.
        player.sendSystemMessage(Component.literal("=== Concierge commands available to you ===")
                .withStyle(ChatFormatting.AQUA));

        // An empty listing still returns 1, so the command counts as successful for a player with
        // no permissions.
        if (available.isEmpty()) {
            player.sendSystemMessage(Component.literal("You don't have permission to use any Concierge commands.")
                    .withStyle(ChatFormatting.GRAY));
            return 1;
        }

        for (Entry entry : available) {
            // Each line is one component: the usage in yellow with " - description" appended in
            // gray.
            player.sendSystemMessage(Component.literal(entry.usage())
                    .withStyle(ChatFormatting.YELLOW)
                    .append(Component.literal(" - " + entry.description())
                            .withStyle(ChatFormatting.GRAY)));
        }
        return 1;
    }
}
