// Stand-in for Minecraft 1.21.1 (the host; not served by any registry here).
package net.minecraft.network.chat;

public interface Component {
    /** The plain text of this component and its siblings. */
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }
}
