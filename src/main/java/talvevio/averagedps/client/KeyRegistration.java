/*
 * Defines one key mapping in the mod's own category and polls it on every client tick. Key
 * registration adds the category before the mapping that refers to it. On each tick, onClientTick
 * takes every buffered press and opens a new ConfigSelectionScreen with a null parent for each
 * one.
 */
package talvevio.averagedps.client;

import talvevio.averagedps.AverageDPS;
import talvevio.averagedps.client.screen.ConfigSelectionScreen;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

@EventBusSubscriber(modid = AverageDPS.MODID, value = Dist.CLIENT)
public class KeyRegistration {

    /**
     * The category is created when the class is initialised, so it already exists when both the
     * key mapping and the registration listener use it.
     */
    private static final KeyMapping.Category AVERAGEDPS_CATEGORY =
            KeyMapping.Category.register(Identifier.fromNamespaceAndPath(AverageDPS.MODID, "averagedps"));

    // O 键 = GLFW keycode 79
    public static final KeyMapping OPEN_MENU_KEY = new KeyMapping(
            "key.averagedps.toggle_drag",
            79,  // GLFW_KEY_O
            AVERAGEDPS_CATEGORY
    );

    @SubscribeEvent
    public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
        event.registerCategory(AVERAGEDPS_CATEGORY);
        event.register(OPEN_MENU_KEY);
    }

    /**
     * Each press of the key in game opens the config menu; closing the menu returns to the game.
     */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // consumeClick is called in a loop to drain every queued press. If several presses land in
        // one tick, each opens a new screen and the last one is the screen left showing.
        while (OPEN_MENU_KEY.consumeClick()) {
            Minecraft.getInstance().setScreen(new ConfigSelectionScreen(null));
        }
    }
}
