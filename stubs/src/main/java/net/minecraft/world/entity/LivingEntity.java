// Stand-in for the host API, written from how the mod calls it; not the real class.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

public class LivingEntity extends Entity {
    private float health;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = type.getMaxHealth();
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0f, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() {
        return getType().getMaxHealth();
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0f;
    }

    /**
     * Posts LivingDamageEvent.Pre, takes the health, posts LivingDamageEvent.Post; at 0 health
     * posts LivingDeathEvent and leaves the level. False for an entity already dead.
     */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (!isAlive()) {
            return false;
        }
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, source));
        setHealth(health - amount);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source));
        if (health <= 0f) {
            NeoForge.EVENT_BUS.post(new LivingDeathEvent(this));
            discard();
        }
        return true;
    }
}
