// Stand-in for Minecraft 1.21.1 (the host; not served by any registry here): offline-mode
// profiles, whose UUID comes from the name alone.
package net.minecraft.core;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

public final class UUIDUtil {
    private UUIDUtil() {}

    public static UUID createOfflinePlayerUUID(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public static GameProfile createOfflineProfile(String name) {
        return new GameProfile(createOfflinePlayerUUID(name), name);
    }
}
