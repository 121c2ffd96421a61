/*
 * Registers the mod's three custom payloads with NeoForge and lets the client send config
 * requests. init hooks register onto the mod event bus. When the payload registration event fires,
 * the HUD and config-sync payloads are bound server-to-client and the config request
 * client-to-server, each with its record's codec and static handler.
 */
package talvevio.averagedps.network;

import talvevio.averagedps.AverageDPS;
import talvevio.averagedps.network.packets.BossConfigRequestPacket;
import talvevio.averagedps.network.packets.BossConfigSyncPacket;
import talvevio.averagedps.network.packets.BossHudPacket;

import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class DPSNetworking {

    public static void init(IEventBus modEventBus) {
        modEventBus.addListener(DPSNetworking::register);
    }

    private static void register(RegisterPayloadHandlersEvent event) {
        // Both sides must report the same version string for these payloads to match, and
        // optional() lets a connection go ahead when the other side lacks them.
        PayloadRegistrar registrar = event.registrar(AverageDPS.MODID)
                .versioned("1.0")
                .optional();

        registrar.playToClient(
                BossHudPacket.TYPE,
                BossHudPacket.STREAM_CODEC,
                (payload, context) -> BossHudPacket.handle(payload, context)
        );
        registrar.playToServer(
                BossConfigRequestPacket.TYPE,
                BossConfigRequestPacket.STREAM_CODEC,
                (payload, context) -> BossConfigRequestPacket.handle(payload, context)
        );
        registrar.playToClient(
                BossConfigSyncPacket.TYPE,
                BossConfigSyncPacket.STREAM_CODEC,
                (payload, context) -> BossConfigSyncPacket.handle(payload, context)
        );
    }

    public static void sendToServer(BossConfigRequestPacket packet) {
        Minecraft mc = Minecraft.getInstance();
        // Only a client connected to a server has a connection; with none, the request is dropped
        // without error.
        if (mc.getConnection() != null) {
            mc.getConnection().send(packet);
        }
    }
}
