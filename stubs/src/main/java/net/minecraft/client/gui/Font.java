// Stand-in for the host API, written from how the mod calls it; not the real class.
package net.minecraft.client.gui;

import java.awt.font.FontRenderContext;

/** The font that GuiGraphicsExtractor draws with, 9 GUI units a line. */
public class Font {
    public static final java.awt.Font AWT = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);
    private static final FontRenderContext CONTEXT = new FontRenderContext(null, false, true);

    public int width(String text) {
        return (int) Math.ceil(AWT.getStringBounds(text, CONTEXT).getWidth());
    }
}
