/*
 * Connects the client HUD to the event buses. init, which the mod constructor calls only on the
 * client dist, adds the GUI-layer registration listener to the mod bus and DpsOverlayHandler's
 * screen-render listener to the game bus. One shared BossDpsOverlay instance is then registered
 * above every other GUI layer under the id boss_dps_overlay.
 */
package talvevio.averagedps.client;

import talvevio.averagedps.AverageDPS;
import talvevio.averagedps.client.overlay.BossDpsOverlay;
import talvevio.averagedps.client.overlay.DpsOverlayHandler;

import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.GuiLayer;
import net.neoforged.neoforge.common.NeoForge;

/**
 * 客户端事件
 */
@EventBusSubscriber(modid = AverageDPS.MODID, value = Dist.CLIENT)
public class ClientModEvents {

    /**
     * Created once and reused, so the layer registered here is the same object every time it is
     * drawn.
     */
    private static final GuiLayer BOSS_DPS_OVERLAY = new BossDpsOverlay();

    /**
     * 初始化客户端事件（由 Mod 构造函数调用）
     */
    public static void init(IEventBus modEventBus) {
        // 注册 GUI 图层事件到 MOD 事件总线
        modEventBus.addListener(ClientModEvents::registerGuiLayers);

        // 在游戏事件总线上注册 DPS 覆盖层的屏幕渲染监听
        NeoForge.EVENT_BUS.addListener(DpsOverlayHandler::onScreenRender);
    }

    // 注册 GUI 图层覆盖层
    private static void registerGuiLayers(RegisterGuiLayersEvent event) {
        event.registerAboveAll(
                // Boss HUD overlay - 显示于所有覆盖层上方
                Identifier.fromNamespaceAndPath(AverageDPS.MODID, "boss_dps_overlay"),
                BOSS_DPS_OVERLAY
        );
    }
}
