/*
 * Carries one boss fight snapshot from server to client: the boss's entity id, name, max and
 * current health, fight length, and a list of per-player summary rows. The codecs below write
 * these fields in a fixed order. The handler passes the decoded values unchanged to
 * ClientBossHudData on the client game thread.
 */
package talvevio.averagedps.network.packets;

import talvevio.averagedps.AverageDPS;
import talvevio.averagedps.client.ClientBossHudData;
import talvevio.averagedps.data.CombatSummaryEntry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record BossHudPacket(int bossEntityId,
                            String bossName,
                            long bossMaxHealth,
                            float bossCurrentHealth,
                            long fightDurationMs,
                            List<CombatSummaryEntry> entries) implements CustomPacketPayload {

    public static final Type<BossHudPacket> TYPE = new Type<>(Identifier.fromNamespaceAndPath(AverageDPS.MODID, "boss_hud"));

    // -------------------------------------------------------------------------
    // Codec chain
    // -------------------------------------------------------------------------

    private static final StreamCodec<RegistryFriendlyByteBuf, CombatSummaryEntry> ENTRY_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, CombatSummaryEntry::playerName,
                    ByteBufCodecs.FLOAT,       CombatSummaryEntry::totalDamage,
                    ByteBufCodecs.FLOAT,       CombatSummaryEntry::dps,
                    ByteBufCodecs.FLOAT,       CombatSummaryEntry::strongestHit,
                    ByteBufCodecs.VAR_INT,     CombatSummaryEntry::hitCount,
                    ByteBufCodecs.VAR_LONG,    CombatSummaryEntry::durationMs,
                    CombatSummaryEntry::new
            );

    /**
     * Adds a count prefix to the row codec, so an empty list costs a single byte, and decodes into
     * an ArrayList.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, List<CombatSummaryEntry>> ENTRY_LIST_CODEC =
            ENTRY_CODEC.apply(ByteBufCodecs.collection(ArrayList::new));

    /**
     * Argument order is the wire order, so inserting or moving a field breaks decoding unless both
     * sides change together. Max health goes as a VAR_LONG but current health as a float, so they
     * arrive as different types.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BossHudPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT,  BossHudPacket::bossEntityId,
                    ByteBufCodecs.STRING_UTF8, BossHudPacket::bossName,
                    ByteBufCodecs.VAR_LONG, BossHudPacket::bossMaxHealth,
                    ByteBufCodecs.FLOAT,    BossHudPacket::bossCurrentHealth,
                    ByteBufCodecs.VAR_LONG, BossHudPacket::fightDurationMs,
                    ENTRY_LIST_CODEC,       BossHudPacket::entries,
                    BossHudPacket::new
            );

    // -------------------------------------------------------------------------
    // CustomPacketPayload
    // -------------------------------------------------------------------------

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(BossHudPacket pkt, IPayloadContext ctx) {
        // Queued onto the client main thread rather than run on the network thread that decoded
        // the packet.
        ctx.enqueueWork(() ->
                ClientBossHudData.updateFromPacket(pkt.bossEntityId(), pkt.bossName(), pkt.bossMaxHealth(), pkt.bossCurrentHealth(), pkt.fightDurationMs(), pkt.entries())
        );
    }
}
