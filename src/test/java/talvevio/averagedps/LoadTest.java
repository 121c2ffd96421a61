/*
 * Boots a fresh game and checks what loading writes and reads: both TOML configs, bosses.json with
 * the two default bosses, the overlay layer and the key mapping. It also checks how
 * BossConfig.load treats bad entries and a broken file. The boot test has @Order(1), and methods
 * without @Order run after it, so it sees the files before they are overwritten.
 */
package talvevio.averagedps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import talvevio.averagedps.config.BossConfig;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LoadTest {
    private static final List<String> DEFAULTS = List.of("minecraft:ender_dragon", "minecraft:wither");
    private static Path configDir;

    @BeforeAll
    static void boot() {
        configDir = TestGame.start("load").resolve("config/talvevio/averagedps");
    }

    @Test
    @Order(1)
    void bootWritesTheConfigsAndKnowsTheDefaultBosses() throws Exception {
        assertTrue(Files.readString(configDir.resolve("dps.toml")).contains("hud_scale = 0.4"));
        assertTrue(Files.readString(configDir.resolve("common.toml")).contains("show_combat_end_message = true"));
        assertEquals(DEFAULTS, BossConfig.getBossEntityIds());
        assertTrue(Files.readString(configDir.resolve("bosses.json")).contains("minecraft:wither"));
        assertTrue(BossConfig.isBoss(EntityType.WITHER));
        assertFalse(BossConfig.isBoss(EntityType.ZOMBIE));
        Minecraft mc = Minecraft.getInstance();
        assertTrue(mc.layers.containsKey(Identifier.fromNamespaceAndPath("averagedps", "boss_dps_overlay")));
        // 79 is GLFW's key code for O, the key that the menu tests press.
        assertEquals(79, mc.keyMappings.get(0).getKey());
    }

    /**
     * Of a duplicate, an id without a colon, a blank and a null, only the first zombie is kept,
     * and it keeps its place.
     */
    @Test
    void invalidEntriesAreSkippedOnLoad() throws Exception {
        Files.writeString(configDir.resolve("bosses.json"),
                "{\"bosses\": [\"minecraft:zombie\", \"nocolon\", \" \", null, \"minecraft:zombie\"]}");
        BossConfig.load();
        assertEquals(List.of("minecraft:zombie"), BossConfig.getBossEntityIds());
    }

    /**
     * A truncated file gives the defaults in memory and is written again with them.
     */
    @Test
    void aFileThatIsNotJsonIsRewrittenWithTheDefaults() throws Exception {
        Files.writeString(configDir.resolve("bosses.json"), "{\"bosses\": [oops");
        BossConfig.load();
        assertEquals(DEFAULTS, BossConfig.getBossEntityIds());
        assertTrue(Files.readString(configDir.resolve("bosses.json")).contains("minecraft:ender_dragon"));
    }
}
