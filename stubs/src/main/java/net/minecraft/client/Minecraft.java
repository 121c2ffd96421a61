// Stand-in for the host API, written from how the mod calls it; not the real class.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.gui.GuiLayer;
import net.neoforged.neoforge.common.NeoForge;

/** The client: the local player and its level, the open screen, the window, the GUI layers and the key bindings. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public Player player;
    public Level level;
    public Screen screen;
    public final Font font = new Font();
    public final Map<Identifier, GuiLayer> layers = new LinkedHashMap<>();
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public final List<KeyMapping.Category> keyCategories = new ArrayList<>();
    public int mouseX;
    public int mouseY;
    private final Window window = new Window();
    private final ClientPacketListener connection = new ClientPacketListener();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public Window getWindow() {
        return window;
    }

    /** Null until the local player has joined. */
    public ClientPacketListener getConnection() {
        return player == null ? null : connection;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        if (screen != null) {
            screen.tick();
        }
    }

    /** A frame: the GUI layers in order, then the open screen. */
    public GuiGraphicsExtractor render() {
        GuiGraphicsExtractor gfx = new GuiGraphicsExtractor(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        layers.values().forEach(layer -> layer.render(gfx, new DeltaTracker() { }));
        if (screen != null) {
            screen.extractRenderState(gfx, mouseX, mouseY, 0f);
        }
        return gfx;
    }

    /** In game a key clicks the mappings bound to it; with a screen open the screen takes it. */
    public void pressKey(int key) {
        if (screen != null) {
            screen.keyPressed(new KeyEvent(key));
            return;
        }
        keyMappings.stream().filter(mapping -> mapping.getKey() == key).forEach(KeyMapping::click);
    }

    public static class Window {
        private int guiWidth = 480;
        private int guiHeight = 270;

        public int getGuiScaledWidth() {
            return guiWidth;
        }

        public int getGuiScaledHeight() {
            return guiHeight;
        }

        public void setGuiSize(int width, int height) {
            guiWidth = width;
            guiHeight = height;
            if (INSTANCE.screen != null) {
                INSTANCE.screen.resize(width, height);
            }
        }
    }
}
