/*
 * Checks that damage to a boss is booked to the player behind it, whether the damage comes from a
 * direct hit, a pet or an arrow, while environment damage and ownerless damage are not booked.
 * TestGame "hit" lines deal the damage, DPSTracker holds the server sessions, and ticks copy them
 * to ClientBossHudData for the HUD. The killing blow ends the session on both sides and sends the
 * chat summary. Alice is entity 1 and Bob is entity 2, and each test spawns its own mob so that
 * sessions stay apart.
 */
package talvevio.averagedps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.projectile.Projectile;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import talvevio.averagedps.client.ClientBossHudData;
import talvevio.averagedps.config.BossConfig;
import talvevio.averagedps.config.DPSCommonConfig;
import talvevio.averagedps.data.ActiveCombatTracker;
import talvevio.averagedps.data.BossCombatSession;
import talvevio.averagedps.data.DPSTracker;
import talvevio.averagedps.events.DamageEventHandler;

class CombatTest {
    private static ServerLevel level;

    @BeforeAll
    static void boot() {
        TestGame.start("combat");
        TestGame.run("join Alice", "join Bob");
        level = MinecraftServer.current().overworld();
    }

    private static LivingEntity spawn(String type) {
        return (LivingEntity) level.getEntity(TestGame.spawn(type));
    }

    /**
     * A name that has no participant entry gives 0, so 0 does not show whether the player is in
     * the session at all.
     */
    private static float booked(LivingEntity boss, String player) {
        return DPSTracker.getParticipantsForBoss(boss.getUUID()).stream()
                .filter(p -> p.playerName().equals(player))
                .map(p -> p.tracker().getTotalDamage()).findFirst().orElse(0f);
    }

    /**
     * Hits of 30 + 10 + 25 + 50 = 115 leave the 300-health Wither at 185, so Alice's 200 hit is
     * booked as 185. Her total is 10 + 25 + 185 = 220, and the 50 from the environment goes to no
     * one. Thirty ticks make the fight last 1.5 s, which shows as 00:01 or 00:02.
     */
    @Test
    void aBossFightIsSyncedToTheHudAndSummedUpInChat() {
        LivingEntity wither = spawn("minecraft:wither");
        int id = wither.getId();
        TestGame.run("hit Bob " + id + " 30", "hit pet:Alice " + id + " 10", "hit arrow:Alice " + id + " 25",
                "hit env " + id + " 50", "tick 30");
        assertTrue(ClientBossHudData.hasSession(id));
        String chat = TestGame.run("hit Alice " + id + " 200");
        List<String> lines = chat.lines().filter(line -> line.startsWith("[chat Alice] ")).toList();
        assertEquals(3, lines.size(), chat);
        // Each player gets three lines: the header, then one line per participant, with the higher
        // total first.
        assertTrue(lines.get(0).matches("\\[chat Alice] Wither defeated in 00:0[12]"), lines.get(0));
        assertTrue(lines.get(1).matches("\\[chat Alice] Alice \\| DPS [0-9.]+ \\| Total 220\\.0 \\| Strongest hit 185\\.0"), lines.get(1));
        assertTrue(lines.get(2).matches("\\[chat Alice] Bob \\| DPS [0-9.]+ \\| Total 30\\.0 \\| Strongest hit 30\\.0"), lines.get(2));
        assertEquals(3, chat.lines().filter(line -> line.startsWith("[chat Bob] ")).count(), chat);
        assertFalse(ClientBossHudData.hasSession(id));
        assertNull(DPSTracker.getSession(wither.getUUID()));
    }

    /**
     * Alice's own hit, her pet's hit and her arrow's hit add up to 1 + 2 + 4 = 7, and the 8 from
     * the environment is not booked. A real arrow owned by entity 1 adds 16, making 23, while the
     * 32 from an ownerless wolf is not booked. A zombie is not a boss, so hitting it opens no
     * session.
     */
    @Test
    void damageIsBookedToThePlayerBehindIt() {
        LivingEntity dragon = spawn("minecraft:ender_dragon");
        int id = dragon.getId();
        TestGame.run("hit Alice " + id + " 1", "hit pet:Alice " + id + " 2", "hit arrow:Alice " + id + " 4",
                "hit env " + id + " 8");
        assertEquals(7f, booked(dragon, "Alice"));

        LivingEntity alice = (LivingEntity) level.getEntity(1);
        Projectile arrow = EntityType.ARROW.create(level, EntitySpawnReason.COMMAND);
        arrow.setOwner(alice);
        dragon.hurtServer(level, new DamageSource(arrow, arrow), 16);
        TamableAnimal stray = EntityType.WOLF.create(level, EntitySpawnReason.COMMAND);
        dragon.hurtServer(level, new DamageSource(stray, stray), 32);
        assertEquals(23f, booked(dragon, "Alice"));
        assertEquals(23f, DamageEventHandler.getCurrentTrackedDamage(dragon.getUUID()));
        assertEquals(List.of(), DPSTracker.getParticipantsForBoss(spawnAndHit("minecraft:zombie").getUUID()));
    }

    private static LivingEntity spawnAndHit(String type) {
        LivingEntity mob = spawn(type);
        TestGame.run("hit Alice " + mob.getId() + " 5");
        return mob;
    }

    /**
     * Health rises from 100 to 150 between Pre and Post, and the test expects 0 to be booked:
     * neither −50 nor a hit.
     */
    @Test
    void healingBetweenPreAndPostIsNotBooked() {
        LivingEntity wither = spawn("minecraft:wither");
        LivingEntity bob = (LivingEntity) level.getEntity(2);
        wither.setHealth(100);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(wither, new DamageSource(bob, bob)));
        wither.setHealth(150);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(wither, new DamageSource(bob, bob)));
        assertEquals(0f, booked(wither, "Bob"));
    }

    /**
     * Once zombie leaves the boss list, the next sync ten ticks later drops the session that was
     * already tracking it.
     */
    @Test
    void sessionsOfMobsNoLongerBossesAreDroppedOnSync() {
        LivingEntity zombie = spawn("minecraft:zombie");
        BossConfig.addBossEntityId("minecraft:zombie");
        TestGame.run("hit Bob " + zombie.getId() + " 3");
        UUID uuid = zombie.getUUID();
        assertEquals(3f, booked(zombie, "Bob"));
        BossConfig.removeBossEntityId("minecraft:zombie");
        TestGame.run("tick 10");
        assertNull(DPSTracker.getSession(uuid));
    }

    /**
     * The killing blow prints nothing at all, yet it still ends the session on both sides. The
     * finally block restores the setting because the game is shared with the other tests.
     */
    @Test
    void noSummaryWhenTheConfigTurnsItOff() {
        DPSCommonConfig.SHOW_COMBAT_END_MESSAGE.set(false);
        try {
            LivingEntity wither = spawn("minecraft:wither");
            TestGame.run("hit Alice " + wither.getId() + " 10", "tick 10");
            assertTrue(ClientBossHudData.hasSession(wither.getId()));
            assertEquals("", TestGame.run("hit Alice " + wither.getId() + " 300"));
            assertFalse(ClientBossHudData.hasSession(wither.getId()));
            assertNull(DPSTracker.getSession(wither.getUUID()));
        } finally {
            DPSCommonConfig.SHOW_COMBAT_END_MESSAGE.set(true);
        }
    }

    /**
     * A fresh tracker gives a DPS of 0 with no damage. Values are rounded to one decimal when
     * read: 12.345 + 0.01 reads as 12.4, and the strongest hit of 12.345 reads as 12.3. A start
     * 125.4 s ago shows "02:05", and 3725 s shows "1:02:05", with the hours not padded.
     */
    @Test
    void trackerRoundsOnReadAndFormatsTheTime() {
        ActiveCombatTracker tracker = new ActiveCombatTracker();
        assertEquals(0f, tracker.getDps());
        tracker.recordDamage(12.345f);
        tracker.recordDamage(0.01f);
        assertEquals(12.4f, tracker.getTotalDamage());
        assertEquals(12.3f, tracker.getStrongestHit());
        tracker.setSyncedValues(250f, 0f, 1, System.currentTimeMillis() - 125_400);
        assertEquals("02:05", tracker.getCombatTimeFormatted());
        tracker.setSyncedValues(250f, 0f, 1, System.currentTimeMillis() - 3_725_000);
        assertEquals("1:02:05", tracker.getCombatTimeFormatted());
    }

    /**
     * A new session is not expired against 60 s, but after sleeping 5 ms it is expired against 1
     * ms.
     */
    @Test
    void aSessionExpiresOnlyAfterTheWholeTime() throws InterruptedException {
        BossCombatSession session = new BossCombatSession(UUID.randomUUID(), 1);
        assertFalse(session.isExpired(60_000));
        Thread.sleep(5);
        assertTrue(session.isExpired(1));
    }
}
