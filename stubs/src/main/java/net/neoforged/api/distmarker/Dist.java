// Stand-in for the host API, written from how the mod calls it; not the real class.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
