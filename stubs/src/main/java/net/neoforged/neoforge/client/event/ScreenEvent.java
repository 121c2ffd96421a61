// Stand-in for the host API, written from how the mod calls it; not the real class.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.neoforged.bus.api.Event;

public abstract class ScreenEvent extends Event {
    /** Posted by a screen once its background is drawn, before its widgets, with the same graphics. */
    public static class BackgroundRendered extends ScreenEvent {
        private final GuiGraphicsExtractor guiGraphics;

        public BackgroundRendered(GuiGraphicsExtractor guiGraphics) {
            this.guiGraphics = guiGraphics;
        }

        public GuiGraphicsExtractor getGuiGraphics() {
            return guiGraphics;
        }
    }
}
