/*
 * Registers /feed, /heal and /repair for players only. Each handler checks its own permission
 * node, changes the calling player's state directly, and returns 1 on success or 0 after an error
 * message.
 */
package org.valnolix.concierge.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.valnolix.concierge.permission.ModPermissions;
import org.valnolix.concierge.util.ChatUtil;

public class UtilityCommands {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.literal("feed")
                        .requires(src -> src.getEntity() instanceof ServerPlayer)
                        .executes(UtilityCommands::feed));

        dispatcher.register(
                Commands.literal("heal")
                        .requires(src -> src.getEntity() instanceof ServerPlayer)
                        .executes(UtilityCommands::heal));

        dispatcher.register(
                Commands.literal("repair")
                        .requires(src -> src.getEntity() instanceof ServerPlayer)
                        .executes(UtilityCommands::repair));
    }

    private static int feed(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = (ServerPlayer) ctx.getSource().getEntity();
        if (!ModPermissions.check(player, ModPermissions.FEED)) {
            ChatUtil.error(player, "You don't have permission to use /feed.");
            return 0;
        }
        // 20 is the vanilla full hunger bar. Saturation gets the same value, so it is used up
        // before any food points drop.
        player.getFoodData().setFoodLevel(20);
        player.getFoodData().setSaturation(20f);
        ChatUtil.success(player, "Hunger restored.");
        return 1;
    }

    private static int heal(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = (ServerPlayer) ctx.getSource().getEntity();
        if (!ModPermissions.check(player, ModPermissions.HEAL)) {
            ChatUtil.error(player, "You don't have permission to use /heal.");
            return 0;
        }
        // Healing also refills food and puts out fire, so a burning player is not hurt again right
        // after being set to full health.
        player.setHealth(player.getMaxHealth());
        player.getFoodData().setFoodLevel(20);
        player.getFoodData().setSaturation(20f);
        player.clearFire();
        ChatUtil.success(player, "Fully healed.");
        return 1;
    }

    private static int repair(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = (ServerPlayer) ctx.getSource().getEntity();
        if (!ModPermissions.check(player, ModPermissions.REPAIR)) {
            ChatUtil.error(player, "You don't have permission to use /repair.");
            return 0;
        }
        ItemStack held = player.getMainHandItem();
        // An empty hand and an item with no durability are both rejected before anything changes.
        // Only the main hand is checked.
        if (held.isEmpty() || !held.isDamageableItem()) {
            ChatUtil.error(player, "You aren't holding a repairable item.");
            return 0;
        }
        // Damage 0 means full durability. For example, a pickaxe with 1561 maximum durability and
        // damage 300 has 1261 uses left; setting the damage to 0 brings it back to all 1561.
        held.setDamageValue(0);
        ChatUtil.success(player, "Repaired " + held.getHoverName().getString() + ".");
        return 1;
    }
}
