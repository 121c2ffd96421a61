// Stand-in for the host API, written from how the mod calls it; not the real class.
package net.minecraft.world.level;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

public class Level {
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();

    public Entity getEntity(int id) {
        return entities.get(id);
    }

    public void addFreshEntity(Entity entity) {
        entities.put(entity.getId(), entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.getId());
    }

    public Collection<Entity> getEntities() {
        return entities.values();
    }
}
