/*
 * Checks the boss DPS box drawn by the overlay layer: fights on the server reach ClientBossHudData
 * after a few ticks, and render() returns the frame's strings and pixels. BossHudPacket is also
 * sent straight to Alice to test the display without a fight, and calculateHudRect is checked
 * against fixed numbers. After each test the mobs, the show setting and the HUD data are reset for
 * the shared game.
 */
package talvevio.averagedps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.PacketDistributor;
import talvevio.averagedps.client.ClientBossHudData;
import talvevio.averagedps.client.overlay.BossDpsOverlay;
import talvevio.averagedps.config.DPSConfig;
import talvevio.averagedps.data.CombatSummaryEntry;
import talvevio.averagedps.network.packets.BossHudPacket;

class HudTest {
    @BeforeAll
    static void boot() {
        TestGame.start("hud");
        TestGame.run("join Alice", "join Bob");
    }

    @AfterEach
    void reset() {
        // List.copyOf takes a snapshot, so discarding entities does not change the collection
        // being streamed.
        List.copyOf(MinecraftServer.current().overworld().getEntities()).stream()
                .filter(entity -> !(entity instanceof ServerPlayer)).forEach(Entity::discard);
        DPSConfig.SHOW_BOSSBAR_DPS.set(true);
        ClientBossHudData.clear();
    }

    private static List<String> frame() {
        TestGame.run("tick 3");
        return Minecraft.getInstance().render().strings();
    }

    /**
     * Rows are ranked by damage (Bob 60, Alice 15), and 75% is the health left (225 of 300).
     * Alice's row, as the local player's, is orange: low green and high red. The pixel one unit
     * right of the box keeps the world colour.
     */
    @Test
    void aFightIsRankedOnTheHudAtTheConfiguredPlace() {
        int id = TestGame.spawn("minecraft:wither");
        TestGame.run("hit Bob " + id + " 60", "hit Alice " + id + " 15", "tick 12");
        GuiGraphicsExtractor gfx = Minecraft.getInstance().render();
        assertEquals(List.of("Wither DPS", "1- Bob", "60", "2- Alice", "15"), gfx.strings().subList(0, 5));
        assertTrue(gfx.strings().get(5).matches("Time 00:0[01]"), gfx.strings().get(5));
        assertEquals("75%", gfx.strings().get(6));
        BossDpsOverlay.HudRect rect = BossDpsOverlay.calculateHudRect(480, 270, 2, 0.4);
        int bob = gfx.pixel(rect.x() + 18, rect.y() + 9);
        int alice = gfx.pixel(rect.x() + 18, rect.y() + 14);
        assertTrue((bob >> 8 & 0xFF) > 190 && (alice >> 8 & 0xFF) < 160 && (alice >> 16 & 0xFF) > 200, "local row in orange");
        assertEquals(0xFF7BA05B, gfx.pixel(rect.x() + rect.scaledWidth() + 1, rect.y()));
    }

    /**
     * 12,345.9 shows as "12,345", which is cut and not rounded, with thousands separators; 50,000
     * of 100,000 gives 50%, and 2,000 ms gives 00:02.
     */
    @Test
    void damageIsShownWithThousandsSeparators() {
        ServerPlayer alice = (ServerPlayer) Minecraft.getInstance().player;
        PacketDistributor.sendToPlayer(alice, new BossHudPacket(alice.getId(), "Giant", 100_000L, 50_000f, 2_000L,
                List.of(new CombatSummaryEntry("Alice", 12_345.9f, 100f, 900f, 20, 2_000L))));
        assertEquals(List.of("Giant DPS", "1- Alice", "12,345", "Time 00:02", "50%"), frame());
    }

    /**
     * The packet lists only Bob, so there is no box without Alice. In a real fight that does
     * include Alice, turning SHOW_BOSSBAR_DPS off also hides the box.
     */
    @Test
    void noBoxWhenHiddenByConfigOrWithoutTheLocalPlayer() {
        ServerPlayer alice = (ServerPlayer) Minecraft.getInstance().player;
        PacketDistributor.sendToPlayer(alice, new BossHudPacket(alice.getId(), "Giant", 100L, 50f, 2_000L,
                List.of(new CombatSummaryEntry("Bob", 50f, 10f, 50f, 1, 2_000L))));
        assertEquals(List.of(), frame());
        int id = TestGame.spawn("minecraft:wither");
        TestGame.run("hit Alice " + id + " 10", "tick 10");
        DPSConfig.SHOW_BOSSBAR_DPS.set(false);
        assertEquals(List.of(), frame());
    }

    @Test
    void noBoxForABossFartherThan32Blocks() {
        // The id is taken from the end of the spawn output, as TestGame.spawn does. The session
        // still reaches the client, but no box is drawn.
        String out = TestGame.run("spawn minecraft:wither 32 64 1");
        int id = Integer.parseInt(out.substring(out.lastIndexOf(' ') + 1).trim());
        TestGame.run("hit Alice " + id + " 10", "tick 10");
        assertTrue(ClientBossHudData.hasSession(id));
        assertEquals(List.of(), frame());
    }

    /**
     * The arguments are screen width, screen height, rows and scale. Offsets of 0.02 and 0.03 are
     * clamped to 5. At offset Y 1.0, y = 200 − 20 − 5 = 175; x 187 is half of the 375 units left
     * beside a 105-wide box, truncated. With 12 rows on a 200-wide screen, x stays at 5.
     */
    @Test
    void theBoxIsPlacedInTheFreeSpaceAndKept5PixelsInside() {
        assertEquals(new BossDpsOverlay.HudRect(5, 5, 210, 74, 74), BossDpsOverlay.calculateHudRect(480, 270, 3, 1.0));
        DPSConfig.HUD_OFFSET_X.set(0.5);
        DPSConfig.HUD_OFFSET_Y.set(1.0);
        assertEquals(new BossDpsOverlay.HudRect(187, 175, 105, 20, 40), BossDpsOverlay.calculateHudRect(480, 200, 0, 0.5));
        assertEquals(5, BossDpsOverlay.calculateHudRect(200, 270, 12, 1.0).x());
        assertEquals(158, BossDpsOverlay.calculateHudRect(480, 270, 12, 1.0).guiHeight());
    }
}
