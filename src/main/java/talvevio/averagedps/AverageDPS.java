package talvevio.averagedps;

import talvevio.averagedps.client.ClientModEvents;
import talvevio.averagedps.config.BossConfig;
import talvevio.averagedps.config.DPSCommonConfig;
import talvevio.averagedps.config.DPSConfig;
import talvevio.averagedps.network.DPSNetworking;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

/**
 * NeoForge builds this class with the container, the mod event bus and the dist. Configs, the Boss config
 * and listener hookup are all set up here, in this order.
 */
@Mod(AverageDPS.MODID)
public class AverageDPS {

    /**
     * Namespace for the config paths, the GUI layer id and the key category id, so changing it
     * renames all of them.
     */
    public static final String MODID = "averagedps";

    /**
     * 注册配置文件，初始化 Boss 配置，并把网络与客户端监听器挂到 Mod 事件总线上。
     */
    public AverageDPS(ModContainer container, IEventBus modEventBus, Dist dist) {
        // 注册客户端配置文件
        container.registerConfig(ModConfig.Type.CLIENT, DPSConfig.SPEC, "talvevio/averagedps/dps.toml");
        // 注册通用配置文件
        container.registerConfig(ModConfig.Type.COMMON, DPSCommonConfig.SPEC, "talvevio/averagedps/common.toml");
        // 初始化 Boss 配置缓存
        BossConfig.init();
        // 注册自定义网络包
        DPSNetworking.init(modEventBus);
        // 注册客户端模组事件处理器（专用服务器没有客户端类）
        if (dist == Dist.CLIENT) {
            ClientModEvents.init(modEventBus);
        }
    }
}
