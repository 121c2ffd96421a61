// Stand-in host: the game console, which runs a script of player input against the loaded mod.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.projectile.Projectile;
import net.neoforged.api.distmarker.Dist;

/**
 * One command a line, '#' starting a comment: join NAME, spawn TYPE [X Y Z], hit WHO ID AMOUNT,
 * tick N, frame FILE, key NAME, type TEXT, click X Y, drag X1 Y1 X2 Y2, resize W H. Every command
 * but tick and frame is followed by a client tick and a frame that is not saved. A dedicated
 * server has no client: only join, spawn, hit and tick.
 */
public final class Console {
    private static final long TICK_MS = 50;
    private final MinecraftServer server = Host.boot();
    private final ServerLevel level = server.overworld();
    private final Minecraft mc = Host.dist() == Dist.CLIENT ? Minecraft.getInstance() : null;
    private final Map<String, TamableAnimal> pets = new HashMap<>();

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        try (BufferedReader in = args.length > 0 ? Files.newBufferedReader(Path.of(args[0]))
                : new BufferedReader(new InputStreamReader(System.in))) {
            new Console().run(in);
        }
    }

    public void run(BufferedReader in) throws IOException {
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            int comment = line.indexOf('#');
            String command = (comment < 0 ? line : line.substring(0, comment)).trim();
            if (command.isEmpty()) {
                continue;
            }
            try {
                execute(command);
            } catch (RuntimeException e) {
                System.out.println("error: " + command + ": " + e.getMessage());
            }
        }
    }

    public void execute(String command) {
        String[] w = command.split("\\s+");
        if (mc == null && !List.of("join", "spawn", "hit", "tick").contains(w[0])) {
            throw new IllegalArgumentException("no client on a dedicated server");
        }
        switch (w[0]) {
            case "join" -> join(w[1]);
            case "spawn" -> spawn(w);
            case "hit" -> hit(w[1], Integer.parseInt(w[2]), Float.parseFloat(w[3]));
            case "tick" -> {
                tick(Integer.parseInt(w[1]));
                return;
            }
            case "frame" -> {
                frame(w[1]);
                return;
            }
            case "key" -> mc.pressKey(keyCode(w[1]));
            case "type" -> command.substring(4).trim().codePoints()
                    .forEach(c -> { if (mc.screen != null) mc.screen.charTyped(new CharacterEvent(c)); });
            case "click" -> mouse(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[1]), Integer.parseInt(w[2]));
            case "drag" -> mouse(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
            case "resize" -> mc.getWindow().setGuiSize(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
            default -> throw new IllegalArgumentException("unknown command");
        }
        clientFrame();
    }

    private void join(String name) {
        ServerPlayer player = new ServerPlayer(level, name);
        player.setPos(0, 64, 0);
        server.getPlayerList().placeNewPlayer(player);
        if (mc != null && mc.player == null) {
            // The local player owns the world, as an operator.
            player.setPermissionLevel(4);
            mc.player = player;
            mc.level = level;
        }
        System.out.println("joined " + name + " as " + player.getId());
    }

    private void spawn(String[] w) {
        Identifier id = Identifier.parse(w[1]);
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(id);
        Entity entity = type == null ? null : type.create(level, EntitySpawnReason.COMMAND);
        if (entity == null) {
            throw new IllegalArgumentException("cannot spawn " + id);
        }
        entity.setPos(w.length > 4 ? Double.parseDouble(w[2]) : 0, w.length > 4 ? Double.parseDouble(w[3]) : 64,
                w.length > 4 ? Double.parseDouble(w[4]) : 0);
        level.addFreshEntity(entity);
        System.out.println("spawned " + id + " as " + entity.getId());
    }

    /** WHO: a player's name, pet:NAME (that player's tamed wolf), arrow:NAME (an arrow it shot), or env. */
    private void hit(String who, int targetId, float amount) {
        if (!(level.getEntity(targetId) instanceof LivingEntity target)) {
            throw new IllegalArgumentException("no living entity " + targetId);
        }
        DamageSource source;
        if (who.equals("env")) {
            source = new DamageSource(null, null);
        } else if (who.startsWith("pet:")) {
            ServerPlayer owner = player(who.substring(4));
            TamableAnimal wolf = pets.computeIfAbsent(owner.getName().getString(), name -> {
                TamableAnimal pet = EntityType.WOLF.create(level, EntitySpawnReason.COMMAND);
                pet.tame(owner);
                pet.setPos(owner.getX(), owner.getY(), owner.getZ());
                level.addFreshEntity(pet);
                return pet;
            });
            source = new DamageSource(wolf, wolf);
        } else if (who.startsWith("arrow:")) {
            ServerPlayer shooter = player(who.substring(6));
            Projectile arrow = EntityType.ARROW.create(level, EntitySpawnReason.COMMAND);
            arrow.setOwner(shooter);
            source = new DamageSource(arrow, shooter);
        } else {
            ServerPlayer attacker = player(who);
            source = new DamageSource(attacker, attacker);
        }
        target.hurtServer(level, source, amount);
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name);
        }
        return player;
    }

    /** Each server tick is followed by a client tick and a frame, 20 ticks a second. */
    private void tick(int count) {
        long start = System.currentTimeMillis();
        // Unlike the real game, whose integrated server runs on its own thread apart from the
        // client, each server tick here is followed in lockstep by one client tick and frame on
        // the same thread.
        for (int i = 1; i <= count; i++) {
            server.tickServer();
            clientFrame();
            long wait = start + i * TICK_MS - System.currentTimeMillis();
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /** A client tick and a frame that is not saved; a dedicated server has neither. */
    private void clientFrame() {
        if (mc != null) {
            mc.tick();
            mc.render();
        }
    }

    private void frame(String file) {
        GuiGraphicsExtractor gfx = mc.render();
        try {
            gfx.save(new File(file));
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
        System.out.println("frame " + file);
        gfx.strings().forEach(text -> System.out.println("  text: " + text));
    }

    /**
     * Knows only Escape, Backspace and one-character keys, while GLFW, which the real client uses,
     * defines a code for every key; 256 and 259 are GLFW's Escape and Backspace, and an upper-case
     * letter or a digit equals its GLFW code.
     */
    private static int keyCode(String name) {
        return switch (name.toUpperCase()) {
            case "ESCAPE" -> 256;
            case "BACKSPACE" -> 259;
            default -> {
                if (name.length() != 1) {
                    throw new IllegalArgumentException("unknown key " + name);
                }
                yield Character.toUpperCase(name.charAt(0));
            }
        };
    }

    /** A press at the first place, a drag to the second when it differs, and the release there. */
    private void mouse(int x1, int y1, int x2, int y2) {
        if (mc.screen == null) {
            return;
        }
        mc.mouseX = x1;
        mc.mouseY = y1;
        // A real mouse sends a drag event for every movement while a button is held; here one drag
        // event jumps from the press to the release point, always with button 0, the left button.
        mc.screen.mouseClicked(new MouseButtonEvent(x1, y1, 0), false);
        if (x1 != x2 || y1 != y2) {
            mc.screen.mouseDragged(new MouseButtonEvent(x2, y2, 0), x2 - x1, y2 - y1);
        }
        mc.mouseX = x2;
        mc.mouseY = y2;
        mc.screen.mouseReleased(new MouseButtonEvent(x2, y2, 0));
    }
}
