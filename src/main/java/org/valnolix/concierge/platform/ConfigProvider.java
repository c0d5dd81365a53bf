package org.valnolix.concierge.platform;

/**
 * Configuration values supplied by the loader module; common code reads
 * settings through this interface.
 */
public interface ConfigProvider {

    /**
     * Durations in this interface are whole seconds.
     */
    int tpaRequestTimeoutSeconds();

    int tpaCooldownSeconds();

    int tpaWarmupSeconds();

    int homeWarmupSeconds();

    int spawnWarmupSeconds();

    int backWarmupSeconds();

    boolean cancelWarmupOnMove();

    boolean teleportToSpawnOnFirstJoin();

    boolean logJoinLeaveToConsole();

    boolean announceFirstJoin();
}
