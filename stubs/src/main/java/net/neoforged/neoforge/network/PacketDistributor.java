// Stand-in for the host API, written from how the mod calls it; not the real class.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class PacketDistributor {
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        PayloadRegistrar.send(false, player, payload);
    }

    public static void sendToAllPlayers(CustomPacketPayload payload) {
        MinecraftServer.current().getPlayerList().getPlayers().forEach(player -> sendToPlayer(player, payload));
    }

    /** Every player in the entity's level tracks it: the host's world is small. */
    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload) {
        ((ServerLevel) entity.level()).players().forEach(player -> sendToPlayer(player, payload));
    }
}
