/*
 * Hooks screen background rendering to dim the whole screen while the HUD configuration screen or
 * the configuration selection screen is open. On the HUD configuration screen it also draws a
 * preview of the damage panel without text, using the current player damage map. The preview takes
 * its position from BossDpsOverlay.calculateHudRect, so it lands where the live panel would. It
 * then stores the resulting rect in public static fields for other code to read.
 */
package talvevio.averagedps.client.overlay;

import talvevio.averagedps.client.ClientBossHudData;
import talvevio.averagedps.client.HudConfigScreen;
import talvevio.averagedps.client.screen.ConfigSelectionScreen;
import talvevio.averagedps.config.DPSConfig;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

import org.joml.Matrix3x2fStack;

@OnlyIn(Dist.CLIENT)
public class DpsOverlayHandler {
    private static final int MAX_LINES = 10;

    private static final int COLOR_OWN_ROW_BG = new Color(255, 140, 0, 220).getRGB();
    private static final int COLOR_ROW_BG = new Color(255, 215, 0).getRGB();
    private static final int COLOR_TIME_BG = new Color(255, 215, 0).getRGB();
    private static final int COLOR_BAR_BG = 0xFF555555;

    /**
     * Screen position and scaled size of the last preview, in GUI-scaled pixels; they stay 0 until
     * a preview has been drawn.
     */
    public static int hudX = 0;
    public static int hudY = 0;
    public static int hudWidthGui = 0;
    public static int hudHeightGui = 0;

    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.BackgroundRendered event) {
        Minecraft mc = Minecraft.getInstance();

        // 只在游戏内渲染
        if (mc.player == null) return;

        // 仅在 HUD 配置界面和 Mod 配置选择界面显示半透明覆盖
        if (!(mc.screen instanceof HudConfigScreen) && !(mc.screen instanceof ConfigSelectionScreen)) {
            return;
        }

        GuiGraphicsExtractor guiGraphics = event.getGuiGraphics();
        int screenWidth = mc.getWindow().getGuiScaledWidth();
        int screenHeight = mc.getWindow().getGuiScaledHeight();

        // 半透明黑色全屏（先画）
        guiGraphics.fill(0, 0, screenWidth, screenHeight, 0x80000000);

        // 仅在 HUD 配置界面渲染 DPS 预览数据
        if (!(mc.screen instanceof HudConfigScreen)) return;

        // 在半透明之后渲染 DPS 预览（防止被遮罩压住）
        guiGraphics.pose().pushMatrix();
        guiGraphics.pose().translate(0f, 0f);

        // Drawn after the dimming fill, so the preview sits on top of it.
        renderHudPreview(guiGraphics, mc, screenWidth, screenHeight);

        guiGraphics.pose().popMatrix();
    }

    private static void renderHudPreview(GuiGraphicsExtractor gfx, Minecraft mc, int screenWidth, int screenHeight) {
        // Reads HUD_SCALE directly, while the live overlay uses DPSConfig.getEffectiveScale.
        double scale = DPSConfig.HUD_SCALE.get();
        Map<String, ClientBossHudData.ClientEntry> data = ClientBossHudData.getPlayers();
        List<Map.Entry<String, ClientBossHudData.ClientEntry>> sorted = new ArrayList<>(data.entrySet());
        sorted.sort((a, b) -> Float.compare(b.getValue().totalDamage(), a.getValue().totalDamage()));

        // 使用共享的 HUD rect 计算位置
        BossDpsOverlay.HudRect rect = BossDpsOverlay.calculateHudRect(screenWidth, screenHeight, sorted.size(), scale);
        // Refreshed on every preview frame, so the fields follow scale and offset changes right
        // away.
        hudX = rect.x();
        hudY = rect.y();
        hudWidthGui = rect.scaledWidth();
        hudHeightGui = rect.scaledHeight();

        float fScale = (float)scale;
        int guiWidth = BossDpsOverlay.GUI_WIDTH;
        int lineHeight = BossDpsOverlay.LINE_HEIGHT;

        // 高度完全由 HudRect 计算，和 BossDpsOverlay 一致
        int height = rect.guiHeight();

        Matrix3x2fStack pose = gfx.pose();
        pose.pushMatrix();
        pose.translate(rect.x(), rect.y());
        pose.scale(fScale, fScale);

        // 背景
        gfx.fill(0, 0, guiWidth, height, 0xCC000000);

        // Rows start at y = 18 and bars are 194 wide, the same layout BossDpsOverlay uses.
        int currentY = 6 + lineHeight;
        int barLeft = 6;
        int barMaxWidth = guiWidth - 16;

        // 循环只渲染前几行做预览，不遍历整个 sorted
        int maxShow = Math.min(sorted.size(), MAX_LINES);
        // Bars are scaled against the first entry, which is the highest damage after the
        // descending sort; a top value of zero or less leaves every bar empty.
        float topDamage = maxShow > 0 ? sorted.get(0).getValue().totalDamage() : 0f;
        String playerName = mc.player.getName().getString();
        for (int i = 0; i < maxShow; i++) {
            var entry = sorted.get(i);
            String name = entry.getKey();
            float damage = entry.getValue().totalDamage();

            float ratio = topDamage > 0 ? damage / topDamage : 0f;
            ratio = Mth.clamp(ratio, 0f, 1f);
            int filledWidth = (int)(barMaxWidth * ratio);
            // The local player's row gets the orange fill, and every other row gets gold.
            int fillColor = name.equals(playerName) ? COLOR_OWN_ROW_BG : COLOR_ROW_BG;

            // 背景条
            gfx.fill(barLeft, currentY, barLeft + barMaxWidth, currentY + lineHeight - 2, COLOR_BAR_BG);
            gfx.fill(barLeft, currentY, barLeft + filledWidth, currentY + lineHeight - 2, fillColor);

            currentY += lineHeight;
        }

        // 时间条占位
        int timeY = 6 + lineHeight + maxShow * lineHeight + 4;
        gfx.fill(barLeft, timeY - 1, barLeft + barMaxWidth, timeY + 11, COLOR_TIME_BG);

        pose.popMatrix();
    }
}
