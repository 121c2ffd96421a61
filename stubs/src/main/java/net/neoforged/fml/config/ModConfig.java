// Stand-in for the host API, written from how the mod calls it; not the real class.
package net.neoforged.fml.config;

public class ModConfig {
    public enum Type {
        COMMON,
        CLIENT,
        SERVER
    }
}
