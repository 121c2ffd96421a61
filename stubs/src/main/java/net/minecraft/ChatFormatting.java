// Stand-in for the host API, written from how the mod calls it; not the real class.
package net.minecraft;

public enum ChatFormatting {
    DARK_AQUA,
    GOLD,
    GRAY,
    DARK_GRAY,
    AQUA,
    RED,
    YELLOW,
    WHITE
}
