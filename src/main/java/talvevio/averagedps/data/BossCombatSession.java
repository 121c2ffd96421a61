/*
 * Groups the per-player trackers for one boss under the boss's UUID, which stays fixed while the
 * numeric entity id can be updated. lastActivityMs, refreshed by touch, drives isExpired. Trackers
 * and display names live in concurrent maps that are returned directly, so callers share them and
 * can modify them.
 */
package talvevio.averagedps.data;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BossCombatSession {

    private final UUID bossUuid;

    /**
     * volatile so an id written by setCurrentEntityId is visible to other threads that read the
     * session.
     */
    private volatile int currentEntityId;

    private volatile long lastActivityMs;

    private final Map<UUID, ActiveCombatTracker> participants = new ConcurrentHashMap<>();

    private final Map<UUID, String> playerNames = new ConcurrentHashMap<>();

    public BossCombatSession(UUID bossUuid, int currentEntityId) {
        this.bossUuid = bossUuid;
        this.currentEntityId = currentEntityId;
        this.lastActivityMs = System.currentTimeMillis();
    }

    public UUID getBossUuid() {
        return bossUuid;
    }

    public int getCurrentEntityId() {
        return currentEntityId;
    }

    public void setCurrentEntityId(int currentEntityId) {
        this.currentEntityId = currentEntityId;
    }

    public void touch() {
        this.lastActivityMs = System.currentTimeMillis();
    }

    public boolean isExpired(long expireMs) {
        // The comparison is strict, so a session touched exactly expireMs ago still counts as
        // live.
        return System.currentTimeMillis() - lastActivityMs > expireMs;
    }

    public Map<UUID, ActiveCombatTracker> getParticipants() {
        return participants;
    }

    public Map<UUID, String> getPlayerNames() {
        return playerNames;
    }

    public ActiveCombatTracker getOrCreateTracker(UUID playerId, String playerName) {
        // A null or blank name leaves any stored name in place.
        if (playerName != null && !playerName.isBlank()) {
            playerNames.put(playerId, playerName);
        }

        // computeIfAbsent creates at most one tracker per player, even under concurrent calls.
        return participants.computeIfAbsent(playerId, id -> new ActiveCombatTracker());
    }

    public void reset() {
        // Trackers are reset before the map is cleared, so any code still holding one sees zeroed
        // stats.
        participants.values().forEach(ActiveCombatTracker::reset);
        participants.clear();
        playerNames.clear();
    
    }
}
