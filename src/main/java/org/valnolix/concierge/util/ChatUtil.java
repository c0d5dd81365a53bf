/*
 * Sends chat messages to a player with a shared colored "[Concierge]" tag in front. Each public
 * method differs only in the color applied to the message body, and all of them build the text
 * through prefixed.
 */
package org.valnolix.concierge.util;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;

public final class ChatUtil {

    /**
     * The leading empty string forces string concatenation, so each ChatFormatting value
     * contributes its formatting code text.
     */
    private static final String PREFIX = "" + ChatFormatting.DARK_AQUA
            + "[" + ChatFormatting.AQUA + "Concierge" + ChatFormatting.DARK_AQUA + "] ";

    private ChatUtil() {}

    public static void info(ServerPlayer player, String message) {
        player.sendSystemMessage(prefixed(message, ChatFormatting.GRAY));
    }

    public static void success(ServerPlayer player, String message) {
        player.sendSystemMessage(prefixed(message, ChatFormatting.GREEN));
    }

    public static void error(ServerPlayer player, String message) {
        player.sendSystemMessage(prefixed(message, ChatFormatting.RED));
    }

    /**
     * The body gets its own style, so the prefix's colors do not spill into the message.
     */
    private static MutableComponent prefixed(String message, ChatFormatting color) {
        return Component.literal(PREFIX).append(Component.literal(message).withStyle(color));
    }
}
