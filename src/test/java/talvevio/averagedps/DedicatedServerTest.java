/*
 * Boots the game as a dedicated server and checks that a Wither fight still ends in a chat
 * summary, and that only common.toml is written, without the client's dps.toml.
 */
package talvevio.averagedps;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** A dedicated server has no client classes; the stand-in refuses them as a real one would. */
class DedicatedServerTest {

    @Test
    void theModLoadsWithoutItsClientPartAndSumsUpAFight() {
        // The property is set before start so that the boot runs as a dedicated server.
        System.setProperty("dist", "dedicated_server");
        Path configDir = TestGame.start("server").resolve("config/talvevio/averagedps");
        TestGame.run("join Alice");
        int wither = TestGame.spawn("minecraft:wither");
        // 100 + 200 reaches the Wither's 300 health, and the 20 ticks between the hits make 00:01.
        String out = TestGame.run("hit Alice " + wither + " 100", "tick 20", "hit Alice " + wither + " 200");
        assertTrue(out.contains("[chat Alice] Wither defeated in 00:01"), out);
        assertTrue(out.contains("[chat Alice] Alice | DPS"), out);
        assertTrue(Files.exists(configDir.resolve("common.toml")));
        assertFalse(Files.exists(configDir.resolve("dps.toml")));
    }
}
