// Stand-in for Fabric Loader (the host; not served by any registry here).
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
