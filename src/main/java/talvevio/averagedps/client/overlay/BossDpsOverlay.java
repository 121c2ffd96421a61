/*
 * Draws a boss-fight damage leaderboard as a HUD layer, but only when the feature is enabled, a
 * participating boss is found within the search radius, and the local player is one of its
 * participants. Each frame, render picks that boss, makes it the current boss in
 * ClientBossHudData, and recomputes the panel's position and scale. updateData rebuilds the row
 * text, bar widths and time line into the cached fields, at most once per 100 ms or when the
 * player count changes. renderCached draws only from those cached fields. calculateHudRect is
 * public and static so the configuration preview places its panel with the same rules.
 */
package talvevio.averagedps.client.overlay;

import talvevio.averagedps.client.ClientBossHudData;
import talvevio.averagedps.config.DPSConfig;

import java.awt.Color;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.gui.GuiLayer;

import org.joml.Matrix3x2fStack;

public class BossDpsOverlay implements GuiLayer {
    /**
     * Adds grouping separators; callers pass an int, so no fraction is ever shown.
     */
    private static final DecimalFormat DAMAGE_FORMAT = new DecimalFormat("#,###");

    private static final int MAX_LINES = 10;

    /**
     * Minimum gap between rebuilds of the cached rows; position and scale are still refreshed
     * every frame.
     */
    private static final long DATA_UPDATE_MS = 100;
    private long lastDataTime = 0;

    /**
     * Search radius passed to the nearest-boss lookup.
     */
    private static final double BOSS_SELECT_RADIUS = 32.0;

    public static final int GUI_WIDTH = 210;
    public static final int LINE_HEIGHT = 12;
    public static final int MIN_PREVIEW_HEIGHT = 40;

    private static final int COLOR_TITLE = new Color(255, 215, 0).getRGB();
    private static final int COLOR_OWN_ROW_BG = new Color(255, 140, 0, 220).getRGB();
    private static final int COLOR_ROW_BG = new Color(255, 215, 0).getRGB();
    private static final int COLOR_TIME_BG = new Color(255, 215, 0).getRGB();
    private static final int COLOR_TEXT = 0xFF000000;
    private static final int COLOR_BAR_BG = 0xFF555555;

    // ===== Cached data =====
    private record EntryData(String leftText, String rightText, int rightX,
                             int barY, int barHeight, int barWidth, int color) {}

    /**
     * Rows in rank order, written by updateData and read by renderCached; it holds at most
     * MAX_LINES entries.
     */
    private final List<EntryData> cachedEntries = new ArrayList<>();
    private String cachedTitle = "";
    private String cachedTimeText = "";
    private String cachedPercentText = "";
    private int cachedPercentX = 0;
    /**
     * Player count at the last rebuild; a different count forces a rebuild inside the throttle
     * window.
     */
    private int cachedPlayerCount = 0;
    private int cachedBaseX = 0;
    private int cachedBaseY = 0;
    private float cachedScale = 1.0f;
    private final StringBuilder sb = new StringBuilder(64);

    public record HudRect(int x, int y, int scaledWidth, int scaledHeight, int guiHeight) {}

    /**
     * Height is 6 top padding, the title line, one line per shown row, a 4 gap, the time line and
     * 4 bottom padding. For 3 players that is 6+12+36+4+12+4 = 74, and 0 players gives 38, which
     * is raised to 40. The offsets are fractions of the free space: on a 480-wide screen at scale
     * 1, an offset of 0.5 gives (480-210)*0.5 = 135.
     */
    public static HudRect calculateHudRect(int screenW, int screenH, int playerCount, double scale) {
        int maxShow = Math.min(playerCount, MAX_LINES);
        int height = 6 + LINE_HEIGHT + maxShow * LINE_HEIGHT + 4 + LINE_HEIGHT + 4;
        if (height < MIN_PREVIEW_HEIGHT) height = MIN_PREVIEW_HEIGHT;

        int scaledW = (int) (GUI_WIDTH * scale);
        int scaledH = (int) (height * scale);

        double offsetX = DPSConfig.HUD_OFFSET_X.get();
        double offsetY = DPSConfig.HUD_OFFSET_Y.get();

        int baseX = (int) ((screenW - scaledW) * offsetX);
        int baseY = (int) ((screenH - scaledH) * offsetY);
        // Keeps a 5-pixel margin from every edge; if the panel is too big to fit, the max wins and
        // it sticks to 5.
        baseX = Math.max(5, Math.min(baseX, screenW - scaledW - 5));
        baseY = Math.max(5, Math.min(baseY, screenH - scaledH - 5));

        return new HudRect(baseX, baseY, scaledW, scaledH, height);
    }

    @Override
    public void render(GuiGraphicsExtractor gfx, DeltaTracker delta) {
        // Runs before any early return, so it is called on every frame whether or not the panel is
        // drawn.
        ClientBossHudData.tickSmooth();

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;

        if (!DPSConfig.SHOW_BOSSBAR_DPS.get()) return;

        Player player = mc.player;
        String playerName = player.getName().getString();

        // 1) 附近最近的 boss
        int bossId = ClientBossHudData.getNearestParticipatingBossId(player, BOSS_SELECT_RADIUS);
        if (bossId == -1) return;

        // 2) 只有自己是该 boss 参与者才显示
        if (!ClientBossHudData.isPlayerParticipating(bossId, playerName)) return;

        // 3) 锁定当前 boss id
        ClientBossHudData.setCurrentBossId(bossId);

        // 4) 取 DPS 数据
        Map<String, ClientBossHudData.ClientEntry> data = ClientBossHudData.getPlayers();
        if (data.isEmpty()) return;

        long now = System.currentTimeMillis();
        int screenW = mc.getWindow().getGuiScaledWidth();
        int screenH = mc.getWindow().getGuiScaledHeight();

        // Scale and position are not throttled, so changes to the configuration or the window take
        // effect on the next frame.
        cachedScale = (float) DPSConfig.getEffectiveScale();
        HudRect rect = calculateHudRect(screenW, screenH, data.size(), cachedScale);
        cachedBaseX = rect.x();
        cachedBaseY = rect.y();

        // 节流更新缓存
        if (now - lastDataTime > DATA_UPDATE_MS || data.size() != cachedPlayerCount) {
            updateData(mc, data);
            lastDataTime = now;
        }

        renderCached(gfx, mc);
    }

    private void updateData(Minecraft mc, Map<String, ClientBossHudData.ClientEntry> data) {
        List<Map.Entry<String, ClientBossHudData.ClientEntry>> sorted = new ArrayList<>(data.entrySet());
        // Sorts by total damage, highest first, so index 0 is the top damage dealer used to size
        // the bars.
        sorted.sort((a, b) -> Float.compare(b.getValue().totalDamage(), a.getValue().totalDamage()));
        cachedPlayerCount = data.size();

        String bossName = ClientBossHudData.getBossName();
        Component titleComponent = (bossName != null && !bossName.isEmpty())
                ? Component.translatable("hud.averagedps.overlay.title.boss", bossName)
                : Component.translatable("hud.averagedps.overlay.title");
        cachedTitle = titleComponent.getString();

        cachedEntries.clear();
        String playerName = mc.player.getName().getString();
        int rank = 1;
        // The first row starts below the title at y = 18.
        int currentY = 6 + LINE_HEIGHT;
        int barLeft = 6;
        // A bar is 194 wide, from x = 6 to x = 200, which leaves a 10-pixel right margin.
        int barMaxWidth = GUI_WIDTH - 16;
        int maxShow = Math.min(sorted.size(), MAX_LINES);

        // With no rows, or a top damage of zero or less, every ratio becomes 0 and all bars are
        // empty.
        float topDamage = maxShow > 0 ? sorted.get(0).getValue().totalDamage() : 0f;

        for (int i = 0; i < maxShow; i++) {
            var e = sorted.get(i);
            String name = e.getKey();
            float dmg = e.getValue().totalDamage();

            sb.setLength(0);
            sb.append(rank).append("- ").append(name);
            String left = sb.toString();
            // The cast drops the fraction, so 1234.9 shows as "1,234".
            String right = DAMAGE_FORMAT.format((int) dmg);

            // Right-aligns the amount 4 pixels inside the bar end: 6+194-4 = 196, minus the text
            // width.
            int rightX = barLeft + barMaxWidth - 4 - mc.font.width(right);
            float ratio = topDamage > 0 ? dmg / topDamage : 0f;
            ratio = Mth.clamp(ratio, 0f, 1f);
            // If the top damage is 2000 and this row has 500, the ratio is 0.25 and the width is
            // (int)48.5 = 48.
            int barWidth = (int) (barMaxWidth * ratio);
            int color = name.equals(playerName) ? COLOR_OWN_ROW_BG : COLOR_ROW_BG;

            cachedEntries.add(new EntryData(left, right, rightX,
                    currentY, LINE_HEIGHT - 2, barWidth, color));

            currentY += LINE_HEIGHT;
            rank++;
        }

        // 时间行
        long durationMs = ClientBossHudData.getFightDurationMs();
        // 3725000 ms gives 3725 s, which is 1 h, 2 min and 5 s, shown as "01:02:05". Under an hour
        // only "mm:ss" is shown.
        long totalSec = durationMs / 1000;
        long hours = totalSec / 3600;
        long mins = (totalSec % 3600) / 60;
        long secs = (totalSec % 60);

        float pct = Mth.clamp(ClientBossHudData.getBossPercent(), 0.0f, 100.0f);
        String formattedTime;
        if (hours > 0) {
            formattedTime = String.format("%02d:%02d:%02d", hours, mins, secs);
        } else {
            formattedTime = String.format("%02d:%02d", mins, secs);
        }
        cachedTimeText = Component.translatable("hud.averagedps.overlay.time", formattedTime).getString();
        // Rounds the already clamped percentage, so 99.6 shows as 100.
        int displayPct = Math.max(0, Math.min(100, Math.round(pct)));
        cachedPercentText = Component.translatable("hud.averagedps.percent",
                String.valueOf(displayPct)).getString();
        cachedPercentX = barLeft + barMaxWidth - 4 - mc.font.width(cachedPercentText);
    }

    private void renderCached(GuiGraphicsExtractor gfx, Minecraft mc) {
        Matrix3x2fStack pose = gfx.pose();
        pose.pushMatrix();
        pose.translate(cachedBaseX, cachedBaseY);
        pose.scale(cachedScale, cachedScale);

        int guiWidth = GUI_WIDTH;
        // Same formula as calculateHudRect, using the number of cached rows, so the background
        // matches the computed rect.
        int height = 6 + LINE_HEIGHT + cachedEntries.size() * LINE_HEIGHT + 4 + LINE_HEIGHT + 4;
        if (height < MIN_PREVIEW_HEIGHT) height = MIN_PREVIEW_HEIGHT;
        gfx.fill(0, 0, guiWidth, height, 0xCC000000);

        // ORing in 0xFF000000 forces the title colour to be fully opaque.
        gfx.text(mc.font, cachedTitle, 4, 6, COLOR_TITLE | 0xFF000000, false);

        int barLeft = 6;
        int barMaxWidth = guiWidth - 16;

        for (EntryData e : cachedEntries) {
            // Draws the grey track across the full width first, then the coloured fill over it
            // from the left.
            gfx.fill(barLeft, e.barY, barLeft + barMaxWidth, e.barY + e.barHeight, COLOR_BAR_BG);
            gfx.fill(barLeft, e.barY, barLeft + e.barWidth, e.barY + e.barHeight, e.color);
            gfx.text(mc.font, e.leftText, barLeft + 2, e.barY + 2, COLOR_TEXT, false);
            gfx.text(mc.font, e.rightText, e.rightX, e.barY + 2, COLOR_TEXT, false);
        }

        // The time band starts 4 pixels below the last row and is 12 pixels tall, from timeY-1 to
        // timeY+11.
        int timeY = 6 + LINE_HEIGHT + cachedEntries.size() * LINE_HEIGHT + 4;
        gfx.fill(barLeft, timeY - 1, barLeft + barMaxWidth, timeY + 11, COLOR_TIME_BG);
        gfx.text(mc.font, cachedTimeText, barLeft + 2, timeY + 1, COLOR_TEXT, false);
        gfx.text(mc.font, cachedPercentText, cachedPercentX, timeY + 1, COLOR_TEXT, false);

        pose.popMatrix();
    }
}
