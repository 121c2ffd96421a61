/*
 * Builds a NeoForge config spec for the boss DPS overlay: a visibility toggle, a scale, and a
 * position given as fractions of the screen size. Every key sits in the "hud" section opened by
 * push and closed by pop, and the pop must come before build.
 */
package talvevio.averagedps.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public class DPSConfig {

    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // HUD SETTINGS
    public static final ModConfigSpec.BooleanValue SHOW_BOSSBAR_DPS;
    public static final ModConfigSpec.DoubleValue HUD_SCALE;
    public static final ModConfigSpec.DoubleValue HUD_OFFSET_X;
    public static final ModConfigSpec.DoubleValue HUD_OFFSET_Y;

    public static final ModConfigSpec SPEC;

    static {
        BUILDER.comment("HUD Settings").push("hud");

        // Accepted range is 0.25 to 2.0; the default 0.4 draws the overlay at 40% of its base
        // size.
        HUD_SCALE = BUILDER
                .comment("Scale factor for the Boss DPS overlay (0.25 = 25%, 1.0 = 100%, 2.0 = 200%)")
                .defineInRange("hud_scale", 0.4, 0.25, 2.0);

        SHOW_BOSSBAR_DPS = BUILDER
                .comment("Show DPS during boss fights")
                .define("show_bossbar_dps", true);

        // For example, the default 0.02 of a 1920-wide screen is 38.4, near the left edge.
        HUD_OFFSET_X = BUILDER
                .comment("X position as percentage of screen width (0.0 to 1.0)",
                         "0.0 = left edge, 0.5 = center, 1.0 = right edge")
                .defineInRange("hud_offset_x", 0.02, 0.0, 1.0);

        HUD_OFFSET_Y = BUILDER
                .comment("Y position as percentage of screen height (0.0 to 1.0)",
                         "0.0 = top edge, 0.5 = center, 1.0 = bottom edge")
                .defineInRange("hud_offset_y", 0.03, 0.0, 1.0);

        BUILDER.pop();

        SPEC = BUILDER.build();
    }

    // Returns the scale as a double
    public static double getEffectiveScale() {
        // No adjustment is applied beyond the range the spec enforces.
        return HUD_SCALE.get();
    }
}
