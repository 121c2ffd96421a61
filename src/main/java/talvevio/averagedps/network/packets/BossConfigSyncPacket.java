/*
 * Sends the complete boss entity id list from server to client, where the handler replaces the
 * client's cached copy on the game thread.
 */
package talvevio.averagedps.network.packets;

import talvevio.averagedps.AverageDPS;
import talvevio.averagedps.client.ClientBossConfigCache;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record BossConfigSyncPacket(List<String> bossList) implements CustomPacketPayload {

    public static final Type<BossConfigSyncPacket> TYPE = new Type<>(Identifier.fromNamespaceAndPath(AverageDPS.MODID, "boss_config_sync"));
    public static final StreamCodec<RegistryFriendlyByteBuf, BossConfigSyncPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.collection(ArrayList::new, ByteBufCodecs.STRING_UTF8), BossConfigSyncPacket::bossList,
                    BossConfigSyncPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(BossConfigSyncPacket pkt, IPayloadContext ctx) {
        // Deferred to the main thread so the cache is not touched from the network thread that
        // decoded the packet.
        ctx.enqueueWork(() -> ClientBossConfigCache.replaceAll(pkt.bossList()));
    }
}
