/*
 * Drives the boss-list screen and the boss config request packets in one booted game, with Alice
 * as the client's player and Bob as a second player on the server. The screen is reached through
 * the O key and a menu click, then text is typed and rows are clicked, and each result is read
 * back from the rendered frame's strings and pixels. Server effects are checked through
 * bosses.json on disk and through ClientBossConfigCache. All tests share the game, so the zombie
 * boss added in one test is removed after each test.
 */
package talvevio.averagedps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import talvevio.averagedps.client.ClientBossConfigCache;
import talvevio.averagedps.config.BossConfig;
import talvevio.averagedps.network.packets.BossConfigRequestPacket;
import talvevio.averagedps.network.packets.BossConfigRequestPacket.Action;

class BossScreenTest {
    private static final List<String> BUTTONS = List.of("Back", "Sync", "Add");
    /**
     * Colours sampled on the selected row: GREEN where the selected type is already in the boss
     * list, ORANGE where it is selected but not yet added.
     */
    private static final int GREEN = 0xFF55FF55;
    private static final int ORANGE = 0xFFFFAA00;
    private static Path bossesJson;
    private static Player alice;
    private static ServerPlayer bob;

    @BeforeAll
    static void boot() {
        bossesJson = TestGame.start("bosses").resolve("config/talvevio/averagedps/bosses.json");
        // Alice joins first, so she becomes the client's local player that alice reads below.
        TestGame.run("join Alice", "join Bob");
        alice = Minecraft.getInstance().player;
        bob = MinecraftServer.current().getPlayerList().getPlayerByName("Bob");
    }

    /**
     * Closing the screen and dropping the zombie id puts the screen and the boss list back to the
     * two default bosses before the next test.
     */
    @AfterEach
    void close() {
        Minecraft.getInstance().setScreen(null);
        BossConfig.removeBossEntityId("minecraft:zombie");
    }

    /** The row names, then the search text twice (the box and the widget list), then the buttons. */
    private static List<String> rows(GuiGraphicsExtractor gfx) {
        List<String> strings = gfx.strings();
        // Five strings are cut off: two copies of the search text and the three button labels.
        // With an empty search, both copies are "".
        return strings.subList(0, strings.size() - 5);
    }

    /**
     * The screen is rebuilt on every call, so each call replays the whole input; that is why the
     * tests repeat "type zom" and the row click. "click 240 150" is the Manage Bosses button of
     * the menu that O opens.
     */
    private static GuiGraphicsExtractor open(String... input) {
        Minecraft.getInstance().setScreen(null);
        TestGame.run("key O", "click 240 150");
        TestGame.run(input);
        return Minecraft.getInstance().render();
    }

    /** The Add button's face, drawn darker while it is off; the buttons stand 35 units above the bottom. */
    private static boolean addIsOn(GuiGraphicsExtractor gfx, int screenHeight) {
        // x 305 falls on the Add button, and screenHeight − 32 is 3 units below the buttons' top
        // (238 at a height of 270); 0xFF2C2C2C is the face colour while the button is off.
        return gfx.pixel(305, screenHeight - 32) != 0xFF2C2C2C;
    }

    /**
     * The empty search lists Ender Dragon, Wither, Wolf and Zombie, and the cache holds the two
     * default bosses. Clicking 100 60 selects the only match (orange, Add on). Clicking 350 245
     * presses Add, which saves the id to the file and the cache, turns the row green and turns Add
     * off.
     */
    @Test
    void aSearchedTypeIsSelectedAndAddedThroughTheServer() throws Exception {
        GuiGraphicsExtractor gfx = open();
        assertEquals(List.of("Ender Dragon", "Wither", "Wolf", "Zombie", "", ""), gfx.strings().subList(0, 6));
        assertEquals(List.of("minecraft:ender_dragon", "minecraft:wither"), ClientBossConfigCache.getBossEntityIds());
        gfx = open("type zom", "click 100 60");
        assertEquals(List.of("Zombie"), rows(gfx));
        assertEquals(ORANGE, gfx.pixel(312, 88));
        assertTrue(addIsOn(gfx, 270));
        gfx = open("type zom", "click 100 60", "click 350 245");
        assertTrue(Files.readString(bossesJson).contains("minecraft:zombie"));
        assertTrue(ClientBossConfigCache.contains("minecraft:zombie"));
        assertEquals(GREEN, gfx.pixel(312, 88));
        assertEquals(GREEN, gfx.pixel(205, 59));
        assertFalse(addIsOn(gfx, 270));
    }

    /**
     * The search ignores case and accents ("ÉNDER D" finds Ender Dragon, "wïth" finds Wither). A
     * resize to 300 keeps the typed text and the green selection. The size goes back to 270 so the
     * fixed click positions in later tests still hit. "wolfx" followed by a backspace leaves
     * "wolf".
     */
    @Test
    void searchIgnoresCaseAndAccentsAndAResizeKeepsSearchAndSelection() {
        assertEquals(List.of("Ender Dragon"), rows(open("type ÉNDER D")));
        GuiGraphicsExtractor gfx = open("type wïth", "click 100 60", "resize 480 300");
        assertEquals(List.of("Wither", "wïth", "wïth"), gfx.strings().subList(0, 3));
        assertEquals(GREEN, gfx.pixel(298, 88));
        assertFalse(addIsOn(gfx, 300));
        TestGame.run("resize 480 270");
        assertEquals(List.of("Wolf"), rows(open("type wolfx", "key BACKSPACE")));
    }

    private static void request(Player from, Action action, String id) {
        PayloadRegistrar.send(true, from, new BossConfigRequestPacket(action, id));
    }

    /**
     * Bob's requests change nothing until he gets permission level 2. An ADD that is repeated, has
     * no namespace or is blank gets no answer, so the cleared cache stays empty. REMOVE answers
     * with the whole remaining list.
     */
    @Test
    void requestsChangeAndSaveTheListAndAnswerTheRightPlayers() throws Exception {
        ClientBossConfigCache.clear();
        request(bob, Action.REQUEST_SYNC, "");
        request(bob, Action.FORCE_SYNC, "");
        request(bob, Action.ADD, "minecraft:zombie");
        assertEquals(List.of(), ClientBossConfigCache.getBossEntityIds());
        assertFalse(Files.readString(bossesJson).contains("minecraft:zombie"));
        bob.setPermissionLevel(2);
        request(bob, Action.FORCE_SYNC, "");
        assertEquals(BossConfig.getBossEntityIds(), ClientBossConfigCache.getBossEntityIds());

        request(alice, Action.ADD, "minecraft:zombie");
        assertTrue(ClientBossConfigCache.contains("minecraft:zombie"));
        assertTrue(Files.readString(bossesJson).contains("minecraft:zombie"));
        ClientBossConfigCache.clear();
        request(alice, Action.ADD, "minecraft:zombie");
        request(alice, Action.ADD, "zombie");
        request(alice, Action.ADD, " ");
        assertEquals(List.of(), ClientBossConfigCache.getBossEntityIds());
        assertFalse(Files.readString(bossesJson).contains("\"zombie\""));

        request(alice, Action.REMOVE, "minecraft:zombie");
        assertEquals(List.of("minecraft:ender_dragon", "minecraft:wither"), ClientBossConfigCache.getBossEntityIds());
        assertFalse(Files.readString(bossesJson).contains("minecraft:zombie"));
        ClientBossConfigCache.clear();
        request(alice, Action.REQUEST_SYNC, "");
        assertEquals(BossConfig.getBossEntityIds(), ClientBossConfigCache.getBossEntityIds());
    }
}
