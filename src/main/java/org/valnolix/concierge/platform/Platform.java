/*
 * Holds the loader-supplied services in static fields so shared game code can reach them without
 * passing them around. The loader module must call init once at startup before anything reads a
 * service; until then permissions, config, configDir and gameDir throw IllegalStateException,
 * while loaderName falls back to "Unknown".
 */
package org.valnolix.concierge.platform;

import java.nio.file.Path;

/**
 * Process-wide access to the loader-specific services Concierge's game logic
 * needs. The loader module populates this at startup via {@link #init}, then
 * the rest of the code reads it freely.
 */
public final class Platform {

    private static PermissionResolver permissions;
    private static ConfigProvider config;
    private static Path configDir;
    private static Path gameDir;
    private static String loaderName;

    private Platform() {}

    /**
     * Overwrites every field on each call, so a later call replaces all five values at once.
     */
    public static void init(PermissionResolver permissions, ConfigProvider config,
                            Path configDir, Path gameDir, String loaderName) {
        Platform.permissions = permissions;
        Platform.config = config;
        Platform.configDir = configDir;
        Platform.gameDir = gameDir;
        Platform.loaderName = loaderName;
    }

    public static PermissionResolver permissions() {
        requireInit();
        return permissions;
    }

    public static ConfigProvider config() {
        requireInit();
        return config;
    }

    public static Path configDir() {
        requireInit();
        return configDir;
    }

    public static Path gameDir() {
        requireInit();
        return gameDir;
    }

    /**
     * Skips requireInit so it can be used for logging even before init has run.
     */
    public static String loaderName() {
        return loaderName != null ? loaderName : "Unknown";
    }

    /**
     * Only permissions and config are checked, so a null path passed to init is returned as null
     * rather than raising.
     */
    private static void requireInit() {
        if (permissions == null || config == null) {
            throw new IllegalStateException(
                    "Concierge Platform was not initialized - the loader module must call "
                            + "Platform.init() at startup.");
        }
    }
}
