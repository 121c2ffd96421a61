// Stand-in for the host API, written from how the mod calls it; not the real class.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    /** The player's chat: printed as "[chat NAME] text". */
    public void sendSystemMessage(Component message) {
        System.out.println("[chat " + getName().getString() + "] " + message.getString());
    }
}
