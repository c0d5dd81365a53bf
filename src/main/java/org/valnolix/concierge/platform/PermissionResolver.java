package org.valnolix.concierge.platform;

import net.minecraft.server.level.ServerPlayer;

import org.valnolix.concierge.permission.PermNode;

/**
 * Permission lookup supplied by the loader module. Game code obtains one of
 * these from {@link Platform}.
 */
public interface PermissionResolver {

    /**
     * Implementations decide per player and node; defaultBool and defaultInt are the vanilla
     * fallback.
     */
    boolean check(ServerPlayer player, PermNode node);

    int checkInt(ServerPlayer player, PermNode node);

    /** Vanilla fallback: non-OP-only nodes allow; OP-only nodes need OP status. */
    static boolean defaultBool(ServerPlayer player, PermNode node) {
        if (!node.opOnly()) {
            return true;
        }
        // A player with no server attached counts as non-OP, so OP-only nodes are denied.
        return player.getServer() != null
                && player.getServer().getPlayerList().isOp(player.getGameProfile());
    }

    /** Vanilla fallback for integer nodes. OPs get a high default for home.limit. */
    static int defaultInt(ServerPlayer player, PermNode node) {
        boolean op = player.getServer() != null && player.getServer().getPlayerList().isOp(player.getGameProfile());
        if (op && node.path().equals("home.limit")) {
            return 999;
        }
        // A node without a declared integer default resolves to 0.
        return node.defaultInt() != null ? node.defaultInt().getAsInt() : 0;
    }
}
