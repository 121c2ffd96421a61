/*
 * Immutable per-player row of combat stats, duration in milliseconds.
 */
package talvevio.averagedps.data;

public record CombatSummaryEntry(
        String playerName,
        float totalDamage,
        float dps,
        float strongestHit,
        int hitCount,
        long durationMs) {
}
