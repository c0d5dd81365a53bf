/*
 * Static pass-through accessors for settings: each method calls Platform.config() anew and returns
 * one value from it, so nothing is cached here and callers always see what that object holds at
 * the moment of the call.
 */
package org.valnolix.concierge;

import org.valnolix.concierge.platform.Platform;

/**
 * Convenience accessors for mod configuration. Delegates to the
 * loader-specific configuration returned by {@link Platform#config()}.
 */
public final class Config {

    /**
     * Private so the class is used only through its static methods.
     */
    private Config() {}

    public static int tpaRequestTimeoutSeconds() {
        return Platform.config().tpaRequestTimeoutSeconds();
    }

    public static int tpaCooldownSeconds() {
        return Platform.config().tpaCooldownSeconds();
    }

    public static int tpaWarmupSeconds() {
        return Platform.config().tpaWarmupSeconds();
    }

    public static int homeWarmupSeconds() {
        return Platform.config().homeWarmupSeconds();
    }

    public static int spawnWarmupSeconds() {
        return Platform.config().spawnWarmupSeconds();
    }

    public static int backWarmupSeconds() {
        return Platform.config().backWarmupSeconds();
    }

    /**
     * Read on each call, so callers should query it when needed rather than keep the value.
     */
    public static boolean cancelWarmupOnMove() {
        return Platform.config().cancelWarmupOnMove();
    }

    public static boolean teleportToSpawnOnFirstJoin() {
        return Platform.config().teleportToSpawnOnFirstJoin();
    }

    public static boolean logJoinLeaveToConsole() {
        return Platform.config().logJoinLeaveToConsole();
    }

    public static boolean announceFirstJoin() {
        return Platform.config().announceFirstJoin();
    }
}
