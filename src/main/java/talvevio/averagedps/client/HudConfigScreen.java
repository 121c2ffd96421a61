/*
 * A non-pausing screen for changing the HUD's scale and position. A centred slider maps its 0–1
 * value to a scale of 0.25–2.0, and every change writes HUD_SCALE and saves the config. Pressing
 * the left button inside the HUD rectangle, read from DpsOverlayHandler's static bounds, starts a
 * drag that turns pixel movement into offsets between 0 and 1 of the free screen space and saves
 * them as it goes. Closing the screen writes the scale once more and returns to the parent screen.
 */
package talvevio.averagedps.client;

import talvevio.averagedps.client.overlay.DpsOverlayHandler;
import talvevio.averagedps.config.DPSConfig;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public class HudConfigScreen extends Screen {

    private final Screen parent;
    private ScaleSlider scaleSlider;
    /**
     * Starts from the saved config and is then updated by every slider change, so init and onClose
     * both see the latest value.
     */
    private double currentScale;

    // 拖拽状态
    private boolean dragging = false;
    private int dragStartMouseX;
    private int dragStartMouseY;
    /**
     * Offsets are recomputed from these starting values on every drag event rather than added step
     * by step, so integer rounding does not build up over a long drag.
     */
    private double dragStartHudPercentX;
    private double dragStartHudPercentY;

    public HudConfigScreen(Screen parent) {
        super(Component.translatable("screen.averagedps.hud_config"));
        this.parent = parent;
        this.currentScale = DPSConfig.HUD_SCALE.get();
    }

    @Override
    protected void init() {
        // init runs again whenever the window is resized. Clearing the widgets first stops
        // duplicate sliders from piling up, and reusing currentScale keeps the chosen value.
        clearWidgets();
        int sliderWidth = 200;
        int sliderHeight = 20;
        int sliderX = (this.width - sliderWidth) / 2;
        int sliderY = (this.height - sliderHeight) / 2;

        this.scaleSlider = new ScaleSlider(sliderX, sliderY, sliderWidth, sliderHeight,
                currentScale, this::onScaleChanged);
        addRenderableWidget(this.scaleSlider);
    }

    private void onScaleChanged(double newScale) {
        this.currentScale = newScale;
        DPSConfig.HUD_SCALE.set(newScale);
        DPSConfig.SPEC.save();
    }

    @Override
    public void onClose() {
        // The scale is written and saved even if it did not change, so leaving the screen always
        // persists the value shown.
        DPSConfig.HUD_SCALE.set(currentScale);
        DPSConfig.SPEC.save();
        if (this.minecraft != null) {
            this.minecraft.setScreen(this.parent);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(gfx, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        int button = event.button();
        // The slider is checked first, so a click where the slider overlaps the HUD moves the
        // slider instead of starting a drag.
        if (this.scaleSlider != null && this.scaleSlider.isMouseOver(mouseX, mouseY)) {
            return super.mouseClicked(event, doubleClick);
        }
        // The HUD bounds are inclusive on all four edges, and only the left button (0) can start a
        // drag.
        if (button == 0 && mouseX >= DpsOverlayHandler.hudX && mouseX <= DpsOverlayHandler.hudX + DpsOverlayHandler.hudWidthGui
                && mouseY >= DpsOverlayHandler.hudY && mouseY <= DpsOverlayHandler.hudY + DpsOverlayHandler.hudHeightGui) {
            dragging = true;
            dragStartMouseX = (int) mouseX;
            dragStartMouseY = (int) mouseY;
            dragStartHudPercentX = DPSConfig.HUD_OFFSET_X.get();
            dragStartHudPercentY = DPSConfig.HUD_OFFSET_Y.get();
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (event.button() == 0 && dragging) {
            dragging = false;
            return true;
        }
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        if (event.button() == 0 && dragging) {
            int deltaX = (int) event.x() - dragStartMouseX;
            int deltaY = (int) event.y() - dragStartMouseY;
            // The offset is a fraction of the space not covered by the HUD. For example, a screen
            // 400 wide with a HUD 100 wide leaves 300, so a 30-pixel drag adds 0.1. If the HUD
            // fills a whole dimension, nothing moves, but the drag is still consumed.
            int availableWidth = this.width - DpsOverlayHandler.hudWidthGui;
            int availableHeight = this.height - DpsOverlayHandler.hudHeightGui;
            if (availableWidth > 0 && availableHeight > 0) {
                double deltaPercentX = (double) deltaX / availableWidth;
                double deltaPercentY = (double) deltaY / availableHeight;
                double newPercentX = Mth.clamp(dragStartHudPercentX + deltaPercentX, 0.0, 1.0);
                double newPercentY = Mth.clamp(dragStartHudPercentY + deltaPercentY, 0.0, 1.0);
                DPSConfig.HUD_OFFSET_X.set(newPercentX);
                DPSConfig.HUD_OFFSET_Y.set(newPercentY);
                DPSConfig.SPEC.save();
            }
            return true;
        }
        return super.mouseDragged(event, dx, dy);
    }

    private static class ScaleSlider extends AbstractSliderButton {

        private static final double MIN_SCALE = 0.25;
        private static final double MAX_SCALE = 2.0;
        private final Consumer<Double> onChange;

        ScaleSlider(int x, int y, int width, int height, double initialValue, Consumer<Double> onChange) {
            super(x, y, width, height, Component.empty(), mapToSliderValue(initialValue));
            this.onChange = onChange;
            updateMessage();
        }

        @Override
        protected void updateMessage() {
            setMessage(Component.literal(String.format("%.0f%%", getCurrentScale() * 100)));
        }

        @Override
        protected void applyValue() {
            onChange.accept(getCurrentScale());
        }

        private double getCurrentScale() {
            // The 0–1 slider value maps linearly onto the scale range. For example, 0 gives 0.25,
            // 0.5 gives 1.125 and 1 gives 2.0.
            return MIN_SCALE + value * (MAX_SCALE - MIN_SCALE);
        }

        /**
         * This is the inverse of getCurrentScale, clamped so that a saved scale outside 0.25–2.0
         * pins the slider to one end. For example, a scale of 1.0 maps to about 0.43.
         */
        private static double mapToSliderValue(double scale) {
            return Mth.clamp((scale - MIN_SCALE) / (MAX_SCALE - MIN_SCALE), 0.0, 1.0);
        }
    }
}
