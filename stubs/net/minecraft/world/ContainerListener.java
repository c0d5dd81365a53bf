// Stand-in for Minecraft 1.21.1 (the host; not served by any registry here).
package net.minecraft.world;

public interface ContainerListener {
    void containerChanged(Container container);
}
