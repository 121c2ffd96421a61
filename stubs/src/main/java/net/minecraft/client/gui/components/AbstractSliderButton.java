// Stand-in for the host API, written from how the mod calls it; not the real class.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/** value runs from 0 to 1 across the track; a click or a drag moves it to the mouse. */
public abstract class AbstractSliderButton extends AbstractWidget {
    private static final int KNOB = 8;
    protected double value;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    @Override
    protected void onClick(MouseButtonEvent event, boolean doubleClick) {
        setValueFromMouse(event.x());
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        setValueFromMouse(event.x());
        return true;
    }

    private void setValueFromMouse(double mouseX) {
        double newValue = Mth.clamp((mouseX - (getX() + KNOB / 2.0)) / (width - KNOB), 0.0, 1.0);
        if (newValue != value) {
            value = newValue;
            applyValue();
        }
        updateMessage();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
        drawBox(gfx, 0xFF3F3F3F);
        int knobX = getX() + (int) (value * (width - KNOB));
        gfx.fill(knobX, getY(), knobX + KNOB, getY() + height, 0x80C0C0C0);
    }
}
