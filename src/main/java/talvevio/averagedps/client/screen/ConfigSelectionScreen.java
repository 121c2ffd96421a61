/*
 * Shows a small menu with two centred buttons. One opens HudConfigScreen and the other opens
 * BossConfigScreen, and each gets this screen as its parent so going back lands here. Closing this
 * screen returns to its own parent, and the game is not paused while it is open.
 */
package talvevio.averagedps.client.screen;

import talvevio.averagedps.client.HudConfigScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ConfigSelectionScreen extends Screen {
    private final Screen parent;

    public ConfigSelectionScreen(Screen parent) {
        super(Component.translatable("screen.averagedps.config_selection.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        int buttonWidth = 200;
        int buttonHeight = 20;
        // Buttons sit at centerY-25 and centerY+5, leaving a 10 px gap between the two 20 px
        // buttons. For example, height 240 puts them at y 95 and 125.
        int centerX = this.width / 2;
        int centerY = this.height / 2;

        // Move HUD Button
        this.addRenderableWidget(Button.builder(
                Component.translatable("screen.averagedps.config_selection.move_hud"),
                button -> Minecraft.getInstance().setScreen(new HudConfigScreen(this))
        ).pos(centerX - buttonWidth / 2, centerY - 25).size(buttonWidth, buttonHeight).build());

        // Manage Bosses Button
        this.addRenderableWidget(Button.builder(
                Component.translatable("screen.averagedps.config_selection.manage_bosses"),
                button -> Minecraft.getInstance().setScreen(new BossConfigScreen(this))
        ).pos(centerX - buttonWidth / 2, centerY + 5).size(buttonWidth, buttonHeight).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(gfx, mouseX, mouseY, partialTick);
    }

    @Override
    public void onClose() {
        if (this.minecraft != null) {
            this.minecraft.setScreen(this.parent);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
