/*
 * Registers each permission node as the static fields initialize: the bool and integer helpers
 * build a PermNode and append it to ALL, so all() lists the nodes in declaration order. Every
 * check is forwarded to Platform.permissions(), and resolveWarmup consults the warmup bypass node
 * before reading an integer warmup node.
 */
package org.valnolix.concierge.permission;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.IntSupplier;

import net.minecraft.server.level.ServerPlayer;

import org.valnolix.concierge.Config;
import org.valnolix.concierge.platform.Platform;

/**
 * Registry of every permission node Concierge recognizes.
 */
public final class ModPermissions {
    private ModPermissions() {}

    /**
     * This must be declared above the node fields, because static initializers run in text order
     * and the helpers would otherwise add to a null list.
     */
    private static final List<PermNode> ALL = new ArrayList<>();

    private static PermNode bool(String path, boolean opOnly) {
        PermNode n = PermNode.bool(path, opOnly);
        ALL.add(n);
        return n;
    }

    private static PermNode integer(String path, IntSupplier def) {
        PermNode n = PermNode.integer(path, def);
        ALL.add(n);
        return n;
    }

    // --- Homes ---
    public static final PermNode HOME_SET = bool("home.set", false);
    public static final PermNode HOME_TP = bool("home.tp", false);
    public static final PermNode HOME_DEL = bool("home.delete", false);
    public static final PermNode HOME_LIST = bool("home.list", false);
    /**
     * Integer defaults are suppliers, so the Config-backed ones give the config value at the time
     * the supplier is called; home.limit always supplies 1.
     */
    public static final PermNode HOME_LIMIT = integer("home.limit", () -> 1);
    public static final PermNode HOME_WARMUP = integer("home.warmup", Config::homeWarmupSeconds);

    // --- Spawn ---
    public static final PermNode SPAWN_TP = bool("spawn.tp", false);
    /**
     * The second argument is stored as the node's opOnly flag for the platform's permission
     * checker to read.
     */
    public static final PermNode SPAWN_SET = bool("spawn.set", true);
    public static final PermNode SPAWN_WARMUP = integer("spawn.warmup", Config::spawnWarmupSeconds);

    // --- Back ---
    public static final PermNode BACK = bool("back", false);
    public static final PermNode BACK_WARMUP = integer("back.warmup", Config::backWarmupSeconds);

    // --- TPA ---
    public static final PermNode TPA_SEND = bool("tpa.send", false);
    public static final PermNode TPA_ACCEPT = bool("tpa.accept", false);
    public static final PermNode TPA_COOLDOWN = integer("tpa.cooldown", Config::tpaCooldownSeconds);
    public static final PermNode TPA_WARMUP = integer("tpa.warmup", Config::tpaWarmupSeconds);

    // --- Basic ---
    public static final PermNode FEED = bool("feed", false);
    public static final PermNode HEAL = bool("heal", false);
    public static final PermNode REPAIR = bool("repair", false);

    // --- Gamemodes ---
    public static final PermNode GAMEMODE_CREATIVE = bool("gamemode.creative", true);
    public static final PermNode GAMEMODE_SURVIVAL = bool("gamemode.survival", true);
    public static final PermNode GAMEMODE_SPECTATOR = bool("gamemode.spectator", true);

    // --- Crafting & workstations ---
    public static final PermNode ANVIL = bool("anvil", false);
    public static final PermNode CRAFT = bool("craft", false);
    public static final PermNode STONECUTTER = bool("stonecutter", false);
    public static final PermNode GRINDSTONE = bool("grindstone", false);
    public static final PermNode SMITHING = bool("smithing", false);
    public static final PermNode TRASH = bool("trash", false);

    // --- Inventory viewing ---
    public static final PermNode INVSEE = bool("invsee", true);
    public static final PermNode ENDERSEE = bool("endersee", true);
    public static final PermNode ENDERCHEST_SELF = bool("enderchest", false);

    // --- Kits ---
    public static final PermNode KIT_USE = bool("kit.use", false);
    public static final PermNode KIT_ADMIN = bool("kit.admin", true);

    // --- Admin bypass ---
    public static final PermNode ADMIN_BYPASS_COOLDOWN = bool("admin.bypass.cooldown", true);
    public static final PermNode ADMIN_BYPASS_WARMUP = bool("admin.bypass.warmup", true);

    /**
     * A read-only view over ALL, so it cannot be changed through the returned list.
     */
    public static List<PermNode> all() {
        return Collections.unmodifiableList(ALL);
    }

    public static boolean check(ServerPlayer player, PermNode node) {
        return Platform.permissions().check(player, node);
    }

    public static int checkInt(ServerPlayer player, PermNode node) {
        return Platform.permissions().checkInt(player, node);
    }

    /**
     * Resolves a warmup value for a player. Returns 0 if the player has the
     * admin warmup bypass; otherwise the integer node value.
     */
    public static int resolveWarmup(ServerPlayer player, PermNode warmupNode) {
        // The bypass wins over any node value; a player holding it gets 0 even if home.warmup
        // resolves to 5.
        if (check(player, ADMIN_BYPASS_WARMUP)) return 0;
        return checkInt(player, warmupNode);
    }
}
