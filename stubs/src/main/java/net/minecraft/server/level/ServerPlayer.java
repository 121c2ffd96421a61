// Stand-in for the host API, written from how the mod calls it; not the real class.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private int permissionLevel;

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    /** Operators have level 2 or more; a player joins with 0. */
    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    public void setPermissionLevel(int level) {
        permissionLevel = level;
    }

    /** The player's chat: printed as "[chat NAME] text". */
    public void sendSystemMessage(Component message) {
        System.out.println("[chat " + getName().getString() + "] " + message.getString());
    }
}
