// Stand-in for the host API, written from how the mod calls it; not the real class.
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class TamableAnimal extends LivingEntity implements OwnableEntity {
    private Player owner;

    public TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public void tame(Player owner) {
        this.owner = owner;
    }

    public boolean isTame() {
        return owner != null;
    }

    @Override
    public Entity getOwner() {
        return owner;
    }
}
