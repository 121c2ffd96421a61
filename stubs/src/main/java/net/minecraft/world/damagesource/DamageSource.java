// Stand-in for the host API, written from how the mod calls it; not the real class.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/** The direct entity hits (an arrow, a wolf); the causing entity stands behind it (the shooter). */
public class DamageSource {
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(Entity directEntity, Entity causingEntity) {
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public Entity getEntity() {
        return causingEntity;
    }

    public Entity getDirectEntity() {
        return directEntity;
    }
}
