// Stand-in for the host API, written from how the mod calls it; not the real class.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** The local player's connection to the server. */
public class ClientPacketListener {
    public void send(CustomPacketPayload payload) {
        PayloadRegistrar.send(true, Minecraft.getInstance().player, payload);
    }
}
