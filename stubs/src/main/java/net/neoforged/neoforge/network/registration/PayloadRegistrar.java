// Stand-in for the host API, written from how the mod calls it; not the real class.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Keeps the codec and handler of each payload type per direction. A payload sent is encoded into a
 * real buffer and decoded again before its handler gets it; only the local player's client has
 * handlers here, so packets to other players stop after decoding.
 */
public class PayloadRegistrar {
    private record Registration<T extends CustomPacketPayload>(
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    }

    private static final Map<CustomPacketPayload.Type<?>, Registration<?>> TO_CLIENT = new HashMap<>();
    private static final Map<CustomPacketPayload.Type<?>, Registration<?>> TO_SERVER = new HashMap<>();

    private final String namespace;

    public PayloadRegistrar(String namespace) {
        this.namespace = namespace;
    }

    public PayloadRegistrar versioned(String version) {
        return this;
    }

    public PayloadRegistrar optional() {
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return register(TO_CLIENT, type, new Registration<>(codec, handler));
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return register(TO_SERVER, type, new Registration<>(codec, handler));
    }

    private PayloadRegistrar register(Map<CustomPacketPayload.Type<?>, Registration<?>> direction,
            CustomPacketPayload.Type<?> type, Registration<?> registration) {
        if (!type.id().getNamespace().equals(namespace) || direction.putIfAbsent(type, registration) != null) {
            throw new IllegalStateException("Payload " + type.id() + " cannot be registered by " + namespace);
        }
        return this;
    }

    /** The host's network: a payload for the given player's client, or from it to the server. */
    public static void send(boolean toServer, Player player, CustomPacketPayload payload) {
        Registration<?> registration = (toServer ? TO_SERVER : TO_CLIENT).get(payload.type());
        if (registration == null) {
            throw new IllegalStateException("Unregistered payload " + payload.type().id());
        }
        deliver(registration, payload, player, toServer || player == Minecraft.getInstance().player);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(Registration<T> registration,
            CustomPacketPayload payload, Player player, boolean handled) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        registration.codec().encode(buf, (T) payload);
        T decoded = registration.codec().decode(buf);
        if (!handled) {
            return;
        }
        registration.handler().handle(decoded, new IPayloadContext() {
            @Override
            public Player player() {
                return player;
            }

            @Override
            public void enqueueWork(Runnable task) {
                task.run();
            }
        });
    }
}
