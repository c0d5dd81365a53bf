// Stand-in for Fabric API (the host; not served by any registry here).
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
