// Stand-in for the host API, written from how the mod calls it; not the real class.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

/** The host's registered mob types, with their category and max health. */
public class EntityType<T extends Entity> {
    public static final EntityType<LivingEntity> ENDER_DRAGON = register("ender_dragon", LivingEntity::new, MobCategory.MONSTER, 200);
    public static final EntityType<LivingEntity> WITHER = register("wither", LivingEntity::new, MobCategory.MONSTER, 300);
    public static final EntityType<LivingEntity> ZOMBIE = register("zombie", LivingEntity::new, MobCategory.MONSTER, 20);
    public static final EntityType<TamableAnimal> WOLF = register("wolf", TamableAnimal::new, MobCategory.CREATURE, 8);
    public static final EntityType<Projectile> ARROW = register("arrow", Projectile::new, MobCategory.MISC, 0);
    public static final EntityType<Player> PLAYER = register("player", null, MobCategory.MISC, 20);

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float maxHealth;

    private EntityType(EntityFactory<T> factory, MobCategory category, float maxHealth) {
        this.factory = factory;
        this.category = category;
        this.maxHealth = maxHealth;
    }

    private static <T extends Entity> EntityType<T> register(String path, EntityFactory<T> factory, MobCategory category, float maxHealth) {
        return BuiltInRegistries.ENTITY_TYPE.register(Identifier.fromNamespaceAndPath("minecraft", path),
                new EntityType<>(factory, category, maxHealth));
    }

    /** Loading this class registers the types above. */
    public static void bootstrap() {
    }

    public MobCategory getCategory() {
        return category;
    }

    public float getMaxHealth() {
        return maxHealth;
    }

    public Component getDescription() {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return Component.translatable("entity." + id.getNamespace() + "." + id.getPath());
    }

    /** A new entity, not yet in the level; null for a type that cannot be made this way. */
    public T create(Level level, EntitySpawnReason reason) {
        return factory == null ? null : factory.create(this, level);
    }
}
