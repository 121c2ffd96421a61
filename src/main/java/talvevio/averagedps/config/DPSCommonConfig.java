/*
 * Builds the common-side NeoForge config spec with one combat toggle, which controls the chat
 * summary when a boss fight ends and is on by default. The key sits under a "combat" section. Its
 * value can be read only after SPEC is registered and loaded.
 */
package talvevio.averagedps.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public class DPSCommonConfig {

    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // COMBAT SETTINGS
    public static final ModConfigSpec.BooleanValue SHOW_COMBAT_END_MESSAGE;

    public static final ModConfigSpec SPEC;

    static {
        BUILDER.comment("Combat Settings").push("combat");

        SHOW_COMBAT_END_MESSAGE = BUILDER
                .comment("Show combat summary message in chat when a boss fight ends")
                .define("show_combat_end_message", true);

        BUILDER.pop();

        SPEC = BUILDER.build();
    }
}
