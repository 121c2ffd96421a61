// Stand-in for the host API, written from how the mod calls it; not the real class.
package net.neoforged.fml;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;
import standin.Host;

public class ModContainer {
    /** Reads config/fileName at once, writing the defaults when it is missing; a server has no client config. */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec, String fileName) {
        if (type == ModConfig.Type.CLIENT && Host.dist() != Dist.CLIENT) {
            return;
        }
        spec.load(FMLPaths.CONFIGDIR.get().resolve(fileName));
    }
}
