/*
 * Every tenth server tick, expired combat sessions are purged, then each loaded level matches each
 * active boss session to its live entity and pushes a HUD packet ranking participants by total
 * damage. Sessions whose entity has died, been removed or no longer counts as a boss are removed
 * from the tracker instead. Only online participants standing in the boss's level receive the
 * packet.
 */
package talvevio.averagedps.events;

import talvevio.averagedps.AverageDPS;
import talvevio.averagedps.data.ActiveCombatTracker;
import talvevio.averagedps.data.BossCombatSession;
import talvevio.averagedps.data.CombatSummaryEntry;
import talvevio.averagedps.data.DPSTracker;
import talvevio.averagedps.network.packets.BossHudPacket;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Periodically syncs boss HUD state to the correct contributing players.
 */
@EventBusSubscriber(modid = AverageDPS.MODID)
public class BossHudSyncHandler {
    /**
     * At the standard 20 ticks per second this is a sync every half second.
     */
    private static final int SYNC_INTERVAL_TICKS = 10;
    /**
     * Shared across all levels: one counter drives the sync for the whole server, not one per
     * level.
     */
    private static int tickCounter = 0;

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        tickCounter++;
        if (tickCounter < SYNC_INTERVAL_TICKS) {
            return;
        }
        tickCounter = 0;

        // Purging first keeps expired sessions out of the sync loop below.
        DPSTracker.cleanupExpiredSessions();
        for (ServerLevel level : event.getServer().getAllLevels()) {
            syncBossHudForLevel(level);
        }
    }

    private static void syncBossHudForLevel(ServerLevel level) {
        for (BossCombatSession session : DPSTracker.getActiveSessions()) {
            // Each session is tried against every level; it resolves only in the level that holds
            // the boss.
            Entity entity = level.getEntity(session.getCurrentEntityId());
            // The numeric entity id can match a different entity, so the UUID check rejects both a
            // missing entity and an id now used by something else.
            if (!(entity instanceof LivingEntity boss)
                || !boss.getUUID().equals(session.getBossUuid())) {
                continue;
            }
            if (!boss.isAlive() || boss.isRemoved()) {
                DPSTracker.removeBoss(session.getBossUuid());
                continue;
            }
            // Covers an entity still alive whose type the boss configuration no longer lists.
            if (!BossDetector.isBoss(boss)) {
                DPSTracker.removeBoss(session.getBossUuid());
                continue;
            }

            sendHudForBoss(level, boss);
        }
    }

    private static void sendHudForBoss(ServerLevel level, LivingEntity boss) {
        UUID bossUuid = boss.getUUID();
        int bossId = boss.getId();
        List<DPSTracker.BossParticipant> participants = DPSTracker.getParticipantsForBoss(bossUuid);
        // Without participants there is nothing to show, so no packet is built.
        if (participants.isEmpty()) {
            return;
        }

        List<CombatSummaryEntry> entries = new ArrayList<>(participants.size());
        List<ServerPlayer> recipients = new ArrayList<>();
        for (DPSTracker.BossParticipant participant : participants) {
            ActiveCombatTracker tracker = participant.tracker();
            entries.add(new CombatSummaryEntry(
                participant.playerName(),
                tracker.getTotalDamage(),
                tracker.getDps(),
                tracker.getStrongestHit(),
                tracker.getHitCount(),
                tracker.getCombatDurationMs()
            ));

            ServerPlayer onlinePlayer = level.getServer()
                .getPlayerList()
                .getPlayer(participant.playerId());
            // A participant in another dimension is left out, even while still online.
            if (onlinePlayer != null && onlinePlayer.level() == level) {
                recipients.add(onlinePlayer);
            }
        }

        // No packet is built when every participant is offline or in another level.
        if (entries.isEmpty() || recipients.isEmpty()) {
            return;
        }

        // Highest damage first; totals of 80 and 120 are sent as 120, then 80.
        entries.sort(Comparator.comparingDouble(CombatSummaryEntry::totalDamage).reversed());
        // The fight length shown is the longest duration among participants.
        long combatDurationMs = entries.stream()
            .mapToLong(CombatSummaryEntry::durationMs)
            .max()
            .orElse(0L);

        // Max health is truncated to a whole number, so 300.5 is sent as 300, while current health
        // keeps its fraction.
        BossHudPacket packet = new BossHudPacket(
            bossId,
            boss.getName().getString(),
            (long) boss.getMaxHealth(),
            boss.getHealth(),
            combatDurationMs,
            entries
        );

        for (ServerPlayer recipient : recipients) {
            PacketDistributor.sendToPlayer(recipient, packet);
        }
    }
}
