/*
 * Carries a client's request to change or resend the server-side boss list, as an action plus an
 * entity id string. The handler runs on the server thread and checks the sender. It then either
 * edits the list through BossConfig and returns the updated list to that player, or sends the
 * current list to the sender or to every player.
 */
package talvevio.averagedps.network.packets;

import talvevio.averagedps.AverageDPS;
import talvevio.averagedps.config.BossConfig;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record BossConfigRequestPacket(Action action, String entityId) implements CustomPacketPayload {

    public static final Type<BossConfigRequestPacket> TYPE = new Type<>(Identifier.fromNamespaceAndPath(AverageDPS.MODID, "boss_config_request"));
    public static final StreamCodec<RegistryFriendlyByteBuf, BossConfigRequestPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT.map(i -> Action.values()[i], Enum::ordinal), BossConfigRequestPacket::action,
                    ByteBufCodecs.STRING_UTF8, BossConfigRequestPacket::entityId,
                    BossConfigRequestPacket::new);

    /**
     * Used for REQUEST_SYNC and FORCE_SYNC, which ignore the id, so it is sent as an empty string.
     */
    public BossConfigRequestPacket(Action action) {
        this(action, "");
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(BossConfigRequestPacket pkt, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Payloads whose sender is not a server player are ignored.
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            // Only operators may change the list or sync it to everyone; anyone may ask for it.
            if (pkt.action() != Action.REQUEST_SYNC && !player.hasPermissions(2)) return;
            switch (pkt.action()) {
                case ADD -> {
                    boolean added = BossConfig.addBossEntityId(pkt.entityId());
                    // A reply goes out only when the list actually changed, and only to the
                    // sender; other players keep their old copy until a FORCE_SYNC.
                    if (added) {
                        PacketDistributor.sendToPlayer(player, new BossConfigSyncPacket(BossConfig.getBossEntityIds()));
                    }
                }
                case REMOVE -> {
                    boolean removed = BossConfig.removeBossEntityId(pkt.entityId());
                    if (removed) {
                        PacketDistributor.sendToPlayer(player, new BossConfigSyncPacket(BossConfig.getBossEntityIds()));
                    }
                }
                case REQUEST_SYNC -> {
                    PacketDistributor.sendToPlayer(player, new BossConfigSyncPacket(BossConfig.getBossEntityIds()));
                }
                case FORCE_SYNC -> {
                    PacketDistributor.sendToAllPlayers(new BossConfigSyncPacket(BossConfig.getBossEntityIds()));
                }
            }
        });
    }

    public enum Action {
        ADD,
        REMOVE,
        REQUEST_SYNC,
        FORCE_SYNC
    }
}
