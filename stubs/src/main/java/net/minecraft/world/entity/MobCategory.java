// Stand-in for the host API, written from how the mod calls it; not the real class.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER,
    CREATURE,
    MISC
}
