// Stand-in for Minecraft 1.21.1 (the host; not served by any registry here): legacy
// section-sign colour codes, given by toString().
package net.minecraft;

public enum ChatFormatting {
    DARK_AQUA('3'), GRAY('7'), GREEN('a'), AQUA('b'), RED('c'), YELLOW('e');

    private final char code;

    ChatFormatting(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
