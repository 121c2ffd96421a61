// Stand-in for the host API, written from how the mod calls it; not the real class.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.neoforged.bus.api.Event;

public abstract class ScreenEvent extends Event {
    public abstract static class Render extends ScreenEvent {
        private final GuiGraphicsExtractor guiGraphics;

        protected Render(GuiGraphicsExtractor guiGraphics) {
            this.guiGraphics = guiGraphics;
        }

        public GuiGraphicsExtractor getGuiGraphics() {
            return guiGraphics;
        }

        /** Posted after the open screen has drawn, with the same graphics. */
        public static class Post extends Render {
            public Post(GuiGraphicsExtractor guiGraphics) {
                super(guiGraphics);
            }
        }
    }
}
