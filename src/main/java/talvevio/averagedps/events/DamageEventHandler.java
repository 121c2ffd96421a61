package talvevio.averagedps.events;

import talvevio.averagedps.AverageDPS;
import talvevio.averagedps.data.DPSTracker;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/**
 * Tracks damage dealt to bosses.
 *
 * Damage dealt is calculated via a HP-before / HP-after diff recorded across
 * the {@link LivingDamageEvent.Pre} → {@link LivingDamageEvent.Post} window.
 */
@EventBusSubscriber(modid = AverageDPS.MODID)
public class DamageEventHandler {

    /**
     * Server-side cache of each boss' previous health value.
     * Key: boss entity UUID
     * Value: last recorded HP (float)
     */
    private static final Map<UUID, Float> LAST_HP = new ConcurrentHashMap<>();
    /**
     * Per-boss sum of damage that was attributed to a player. Unattributed damage never adds to
     * it.
     */
    private static final Map<UUID, Float> TOTAL_TRACKED_DAMAGE = new ConcurrentHashMap<>();

    // ─────────────────────────────────────────────────────────────────
    // Pre event: take a HP snapshot before the damage is applied
    // ─────────────────────────────────────────────────────────────────

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onDamagePre(LivingDamageEvent.Pre event) {
        // Pre runs at HIGH priority and Post at LOWEST. The diff therefore spans the modifiers
        // applied by most other listeners.
        LivingEntity target = event.getEntity();

        // Ignore non-boss entities entirely
        if (!BossDetector.isBoss(target)) return;

        // Store current HP so we can calculate the true delta after all modifiers
        LAST_HP.put(target.getUUID(), target.getHealth());
    }

    // ─────────────────────────────────────────────────────────────────
    // Post event: HP delta = damage actually applied to the boss
    // ─────────────────────────────────────────────────────────────────

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDamagePost(LivingDamageEvent.Post event) {
        LivingEntity target = event.getEntity();

        if (!BossDetector.isBoss(target)) return;

        UUID bossUUID = target.getUUID();
        // Without a Pre snapshot this falls back to current health, so the damage is 0 and the hit
        // is ignored. Example: 300 before and 288.5 after gives 11.5.
        float previousHp = LAST_HP.getOrDefault(bossUUID, target.getHealth());
        // Healing or full absorption in between is clamped to 0 and not recorded.
        float damage = Math.max(0f, previousHp - target.getHealth());
        if (damage <= 0f) return;

        // Identify the player who dealt the damage (handles pets and projectiles)
        DamageSource source = event.getSource();
        Player player = findTrueSource(source.getEntity(), source.getDirectEntity(), source);

        // Damage with no resolvable player is not recorded, but the HP baseline below is still
        // refreshed.
        if (player != null) {
            // Record the resolved damage
            DPSTracker.recordDamage(player, target, damage);
            TOTAL_TRACKED_DAMAGE.merge(bossUUID, damage, Float::sum);
        }

        // Persist the new HP for the next damage packet
        LAST_HP.put(bossUUID, target.getHealth());
    }

    /**
     * Returns 0 for bosses never hit by a player or already cleared.
     */
    public static float getCurrentTrackedDamage(UUID bossUuid) {
        return TOTAL_TRACKED_DAMAGE.getOrDefault(bossUuid, 0f);
    }

    /**
     * Called on boss death, after the summary is built.
     */
    public static void clearBossTracking(UUID bossUuid) {
        LAST_HP.remove(bossUuid);
        TOTAL_TRACKED_DAMAGE.remove(bossUuid);
    }

    /**
     * Currently does nothing.
     */
    public static void cleanupInactivePets() {
    }

    // ─────────────────────────────────────────────────────────────────
    // Source resolution helpers
    // ─────────────────────────────────────────────────────────────────

    /**
     * Resolves the "true" player behind a damage event:
     * - Direct player source
     * - Tamed pet or other ownable entity with a player owner
     * - Projectile with player owner (or owned by a player's pet)
     */
    @Nullable
    private static Player findTrueSource(Entity attacker, Entity direct, DamageSource source) {
        // 1. Direct player hit
        if (attacker instanceof Player p) return p;

        // 2. Player as direct entity
        if (direct instanceof Player p) return p;

        // 3. Pet resolution for attacker
        Player owner = findOwner(attacker);
        // The attacker's owner takes precedence over the direct entity's owner.
        if (owner != null) return owner;

        // 4. Pet resolution for direct entity
        owner = findOwner(direct);
        if (owner != null) return owner;
        // 5. Projectile owner resolution
        if (attacker instanceof Projectile projectile) {
            // Only the attacker slot is checked as a projectile. A projectile in the direct slot
            // is resolved only through findOwner above.
            Entity projectileOwner = projectile.getOwner();
            if (projectileOwner instanceof Player p) return p;

            owner = findOwner(projectileOwner);
            if (owner != null) return owner;
        }

        // Environmental damage and damage from unowned mobs is attributed to nobody.
        return null;
    }

    @Nullable
    private static Player findOwner(Entity entity) {
        if (entity == null) return null;

        if (entity instanceof TamableAnimal pet) {
            // A tamable animal counts only while tamed and owned by a player.
            if (pet.isTame() && pet.getOwner() instanceof Player p) return p;
        }

        if (entity instanceof OwnableEntity ownable) {
            // Owners that are not players, such as another mob, give no attribution.
            if (ownable.getOwner() instanceof Player p) return p;
        }

        return null;
    }
}
