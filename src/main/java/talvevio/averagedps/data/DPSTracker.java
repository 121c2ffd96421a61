/*
 * Static registry of boss combat sessions keyed by boss UUID, plus a map of the last seen name for
 * each player. recordDamage is the main entry point: it stores the player's name, gets or creates
 * the boss's session, refreshes the session's activity time and adds the damage to that player's
 * tracker. A session ends through removeBoss, or when cleanupExpiredSessions finds it idle for
 * more than five minutes; both paths reset its trackers. getParticipantsForBoss reads a session
 * back as named players who dealt damage.
 */
package talvevio.averagedps.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DPSTracker {

    /**
     * 5 × 60 × 1000 = 300,000 ms; the L suffix makes the product a long.
     */
    private static final long SESSION_EXPIRE_MS = 5 * 60 * 1000L;

private static final Map<UUID, BossCombatSession> SESSIONS = new ConcurrentHashMap<>();
private static final Map<UUID, String> LAST_KNOWN_NAMES = new ConcurrentHashMap<>();

    public record BossParticipant(
        UUID playerId,
        String playerName,
        ActiveCombatTracker tracker
    ) {}

    public static void touchPlayer(Player player) {
        if (player == null) {
            return;
        }

        LAST_KNOWN_NAMES.put(player.getUUID(), player.getName().getString());
    }

    public static String getLastKnownName(UUID playerId) {
        // Falls back to the UUID's string form when no name has been seen.
        return LAST_KNOWN_NAMES.getOrDefault(playerId, playerId.toString());
    }

    public static BossCombatSession getOrCreateSession(LivingEntity boss) {
        UUID bossUuid = boss.getUUID();

        // compute runs atomically per key, so concurrent first hits create a single session. An
        // existing session takes the boss's current entity id, which can change while the UUID
        // stays the same.
        return SESSIONS.compute(bossUuid, (uuid, existing) -> {
            if (existing == null) {
                return new BossCombatSession(uuid, boss.getId());
            }

            existing.setCurrentEntityId(boss.getId());
            return existing;
        });
    }

    public static BossCombatSession getSession(UUID bossUuid) {
        return SESSIONS.get(bossUuid);
    }

    public static void recordDamage(Player player, LivingEntity boss, float amount) {
        touchPlayer(player);

        BossCombatSession session = getOrCreateSession(boss);

        // Touching the session on each hit keeps it from expiring while the boss is still being
        // fought.
        session.touch();

        ActiveCombatTracker tracker = session.getOrCreateTracker(
                player.getUUID(),
                player.getName().getString()
        );

        tracker.recordDamage(amount);
    }

    public static void removeBoss(UUID bossUuid) {
        BossCombatSession session = SESSIONS.remove(bossUuid);

        if (session != null) {
            session.reset();
        }
    }

    public static void cleanupExpiredSessions() {
        SESSIONS.forEach((bossUuid, session) -> {
            if (session == null || session.isExpired(SESSION_EXPIRE_MS)) {
                // The two-argument remove succeeds only if the map still holds this exact session,
                // so a session swapped in concurrently is neither removed nor reset.
                if (SESSIONS.remove(bossUuid, session) && session != null) {
                    session.reset();
                }
            }
        });
    }

    public static List<BossParticipant> getParticipantsForBoss(UUID bossUuid) {
        BossCombatSession session = SESSIONS.get(bossUuid);

        if (session == null) {
            return List.of();
        }

        List<BossParticipant> result = new ArrayList<>();

        for (Map.Entry<UUID, ActiveCombatTracker> entry : session.getParticipants().entrySet()) {
            UUID playerId = entry.getKey();
            ActiveCombatTracker tracker = entry.getValue();

            // Players with no hits, or with a total of zero or less, are left out.
            if (tracker == null || !tracker.hasContribution()) {
                continue;
            }

            // Looks for the name in the session first, then in the last known names, and finally
            // uses the UUID string.
            String playerName = session.getPlayerNames().getOrDefault(
                    playerId,
                    getLastKnownName(playerId)
            );

            result.add(new BossParticipant(
                    playerId,
                    playerName,
                    tracker
            ));
        }

        return result;
    }

    public static Iterable<BossCombatSession> getActiveSessions() {
        // Returns a live view of the map rather than a copy, so it reflects sessions added or
        // removed later.
        return SESSIONS.values();
    }
}
