package talvevio.averagedps;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import standin.Console;

/** Boots the mod in the stand-in host with a fresh game dir, once a test class, and runs console scripts. */
final class TestGame {
    private static Console console;

    private TestGame() {
    }

    static Path start(String name) {
        Path gameDir = Path.of("target", "games", name).toAbsolutePath();
        try {
            if (Files.exists(gameDir)) {
                try (Stream<Path> files = Files.walk(gameDir)) {
                    files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
                }
            }
            Files.createDirectories(gameDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("game.dir", gameDir.toString());
        console = new Console();
        return gameDir;
    }

    /** Spawns a mob at 0 64 0 and returns its entity id. */
    static int spawn(String type) {
        String out = run("spawn " + type);
        return Integer.parseInt(out.substring(out.lastIndexOf(' ') + 1).trim());
    }

    /** Runs the script's lines and returns what they printed. */
    static String run(String... lines) {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            for (String line : lines) {
                console.execute(line);
            }
        } finally {
            System.setOut(stdout);
        }
        return out.toString();
    }
}
