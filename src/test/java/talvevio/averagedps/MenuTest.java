/*
 * Drives the config menu from the O key with scripted keys, clicks and drags: a menu of two
 * buttons, the Move HUD screen with its scale slider and draggable preview, and the boss screen.
 * It checks that DPSConfig and dps.toml change at once. The HUD values are reset before each test
 * so the slider and drag numbers start from known offsets. Each test closes its screens, because a
 * key pressed while a screen is open goes to that screen.
 */
package talvevio.averagedps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import talvevio.averagedps.client.HudConfigScreen;
import talvevio.averagedps.client.screen.BossConfigScreen;
import talvevio.averagedps.client.screen.ConfigSelectionScreen;
import talvevio.averagedps.config.DPSConfig;

class MenuTest {
    /**
     * Centre of the Move HUD button; 240 150 is Manage Bosses.
     */
    private static final String MOVE_HUD = "click 240 120";
    private static Path dpsToml;

    @BeforeAll
    static void boot() {
        dpsToml = TestGame.start("menu").resolve("config/talvevio/averagedps/dps.toml");
        TestGame.run("join Alice");
    }

    @BeforeEach
    void defaults() {
        DPSConfig.HUD_SCALE.set(0.4);
        DPSConfig.HUD_OFFSET_X.set(0.02);
        DPSConfig.HUD_OFFSET_Y.set(0.03);
    }

    private static Object screen() {
        return Minecraft.getInstance().screen;
    }

    @Test
    void theKeyOpensTheMenuItsButtonsOpenTheScreensAndEscapeWalksBack() {
        TestGame.run("key O");
        assertInstanceOf(ConfigSelectionScreen.class, screen());
        List<String> strings = Minecraft.getInstance().render().strings();
        assertEquals(List.of("Move HUD", "Manage Bosses"), strings);
        TestGame.run(MOVE_HUD);
        assertInstanceOf(HudConfigScreen.class, screen());
        TestGame.run("key ESCAPE", "click 240 150");
        assertInstanceOf(BossConfigScreen.class, screen());
        TestGame.run("key ESCAPE");
        assertInstanceOf(ConfigSelectionScreen.class, screen());
        TestGame.run("key ESCAPE");
        assertNull(screen());
    }

    /**
     * The slider runs from 0.25 at x 141 to 2.0 at x 339, so x 240 gives 0.25 + 99/198 × 1.75 =
     * 1.125. The drag moves 61 right and 45 down, and each offset grows by the distance moved over
     * the free space: 0.03 + 0.2 = 0.23.
     */
    @Test
    void theSliderAndADragOfThePreviewAreSavedAtOnce() throws Exception {
        TestGame.run("key O", MOVE_HUD, "click 240 135");
        assertEquals(1.125, DPSConfig.HUD_SCALE.get(), 1e-9);
        assertTrue(Files.readString(dpsToml).contains("hud_scale = 1.125"));
        // The preview at scale 1.125 with no fight is 236 x 45, so 244 x 225 units are free.
        TestGame.run("drag 50 20 111 65");
        assertEquals(0.02 + 61 / 244.0, DPSConfig.HUD_OFFSET_X.get(), 1e-9);
        assertEquals(0.03 + 45 / 225.0, DPSConfig.HUD_OFFSET_Y.get(), 1e-9);
        assertTrue(Files.readString(dpsToml).contains("hud_offset_y = 0.23"));
        TestGame.run("key ESCAPE", "key ESCAPE");
    }

    /**
     * A drag far past the edge stops both offsets at 1.0. With no fight, the preview draws only
     * the slider's "25%".
     */
    @Test
    void theDragIsHeldOnScreenAndTheSliderSpans25To200Percent() {
        TestGame.run("key O", MOVE_HUD, "click 141 135");
        assertEquals(0.25, DPSConfig.HUD_SCALE.get());
        assertEquals(List.of("25%"), Minecraft.getInstance().render().strings());
        TestGame.run("drag 10 10 470 265");
        assertEquals(1.0, DPSConfig.HUD_OFFSET_X.get());
        assertEquals(1.0, DPSConfig.HUD_OFFSET_Y.get());
        TestGame.run("click 339 135");
        assertEquals(2.0, DPSConfig.HUD_SCALE.get());
        TestGame.run("key ESCAPE", "key ESCAPE");
    }
}
