// Stand-in for the host API, written from how the mod calls it; not the real class.
package net.neoforged.fml.loading;

import java.nio.file.Path;

/** The game dir is the working directory, or the one the system property game.dir names. */
public enum FMLPaths {
    CONFIGDIR;

    public Path get() {
        return Path.of(System.getProperty("game.dir", ".")).resolve("config");
    }
}
