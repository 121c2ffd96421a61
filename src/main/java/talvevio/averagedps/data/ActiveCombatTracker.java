/*
 * Accumulates one player's damage against one boss: the running total, the hit count, the
 * strongest single hit and the combat start time. Duration, DPS and a clock string are derived
 * from these on demand. Getters round to one decimal, while DPS is computed from the unrounded
 * total. reset returns every field to its initial value, so the object can be reused.
 */
package talvevio.averagedps.data;

public class ActiveCombatTracker {

    /**
     * The value -1 means no combat: the first startCombat sets a real start time, and reset
     * restores -1.
     */
    private long combatStartMs = -1;
    private float totalDamage = 0f;
    private float strongestHit = 0f;
    private int hitCount = 0;
    private long pausedTimeMs = 0;
    private long lastUpdateTimeMs = 0;

    public void startCombat() {
        long now = System.currentTimeMillis();
        if (combatStartMs == -1) {
            combatStartMs = now;
        }
        lastUpdateTimeMs = now;
    }

    public void recordDamage(float amount) {
        startCombat();

        long now = System.currentTimeMillis();

        pausedTimeMs += Math.max(0, now - lastUpdateTimeMs);
        lastUpdateTimeMs = now;

        totalDamage += amount;
        hitCount++;

        if (amount > strongestHit) {
            strongestHit = amount;
        }
    }

    public boolean isInCombat() {
        return combatStartMs != -1;
    }

    public boolean isHudActive() {
        return isInCombat() && hasContribution();
    }

    public boolean hasContribution() {
        return hitCount > 0 && totalDamage > 0;
    }

    public boolean isAbandoned() {
        return false;
    }

    public boolean hasValidCombat() {
        return hasContribution();
    }

    public void tick() {}

    public float getTotalDamage() {
        // Rounds to one decimal: 12.34 becomes 123.4, rounds to 123, and divides back to 12.3.
        return Math.round(totalDamage * 10f) / 10f;
    }

    public float getStrongestHit() {
        return Math.round(strongestHit * 10f) / 10f;
    }

    public int getHitCount() {
        return hitCount;
    }

    public long getCombatDurationMs() {
        if (combatStartMs == -1) return 0;

        long now = System.currentTimeMillis();
        // Clamped so the duration never goes negative.
        return Math.max((now - combatStartMs) - pausedTimeMs, 0);
    }

    public float getDps() {
        float seconds = getCombatDurationMs() / 1000f;
        // For example, 250 damage over 7,500 ms gives 250 / 7.5 = 33.33, which rounds to 33.3. A
        // zero duration returns 0 instead of dividing by zero.
        return seconds > 0 ? Math.round((totalDamage / seconds) * 10f) / 10f : 0f;
    }

    public String getCombatTimeFormatted() {
        long totalSeconds = getCombatDurationMs() / 1000;

        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;

        // For example, 3,725 s formats as 1:02:05; under an hour, 125 s formats as 02:05.
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }

        return String.format("%02d:%02d", minutes, seconds);
    }

    public void reset() {
        combatStartMs = -1;
        totalDamage = 0f;
        strongestHit = 0f;
        hitCount = 0;
        pausedTimeMs = 0;
        lastUpdateTimeMs = 0;
    }

    /**
     * Overwrites the counters and start time directly and leaves pausedTimeMs and lastUpdateTimeMs
     * untouched, so duration is recomputed from the given start against the local clock.
     */
    public void setSyncedValues(float totalDamage, float strongestHit, int hitCount, long combatStartMs) {
        this.totalDamage = totalDamage;
        this.strongestHit = strongestHit;
        this.hitCount = hitCount;
        this.combatStartMs = combatStartMs;
    }

    public long getCombatStartMs() {
        return combatStartMs;
    }
}
