package org.valnolix.concierge.fabric;

import net.minecraft.server.level.ServerPlayer;

import org.valnolix.concierge.permission.PermNode;
import org.valnolix.concierge.platform.PermissionResolver;

/**
 * Fabric has no permission system of its own, so every node resolves through the vanilla
 * fallback: OP-only nodes need an operator, integer nodes take their defaults.
 */
public class FabricPermissionResolver implements PermissionResolver {

    @Override
    public boolean check(ServerPlayer player, PermNode node) {
        return PermissionResolver.defaultBool(player, node);
    }

    @Override
    public int checkInt(ServerPlayer player, PermNode node) {
        return PermissionResolver.defaultInt(player, node);
    }
}
