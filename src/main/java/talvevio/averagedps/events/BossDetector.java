package talvevio.averagedps.events;

import talvevio.averagedps.config.BossConfig;

import net.minecraft.world.entity.LivingEntity;

/**
 * Centralised boss-entity detection.
 * Single source of truth — all tracking systems call this.
 */
public class BossDetector {
    /**
     * Null-safe. Boss status depends only on the entity type through BossConfig.
     */
    public static boolean isBoss(LivingEntity entity) {
        if (entity == null) return false;
        return BossConfig.isBoss(entity.getType());
    }
}
