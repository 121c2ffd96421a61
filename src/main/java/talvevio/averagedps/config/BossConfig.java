/*
 * Keeps the set of entity type ids treated as bosses, in insertion order, and mirrors it to a JSON
 * file under the loader's config directory. load fills the set from the user file if one exists;
 * otherwise it takes the defaults bundled in the jar and writes them out. add and remove write the
 * file only when the set actually changes. isBoss matches an entity type's registry key string
 * against the set. I/O errors are swallowed, so a failed read leaves the set empty or partly
 * filled and a failed write leaves the file as it was.
 */
package talvevio.averagedps.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.neoforged.fml.loading.FMLPaths;

public class BossConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static final Path CONFIG_DIR =
            FMLPaths.CONFIGDIR.get().resolve("talvevio/averagedps");

    private static final Path CONFIG_FILE =
            CONFIG_DIR.resolve("bosses.json");

    /**
     * The LinkedHashSet drops duplicate ids and keeps first-seen order, which is the order save
     * writes back.
     */
    private static final Set<String> BOSS_ENTITIES = new LinkedHashSet<>();

    public static void init() {
        load();
    }

    public static List<String> getBossEntityIds() {
        // Returns a copy, so callers can't change the set without going through add or remove.
        return new ArrayList<>(BOSS_ENTITIES);
    }

    public static boolean isBoss(EntityType<?> type) {
        if (type == null) {
            return false;
        }

        // The key's string form includes the namespace, so an entry must match it exactly in
        // "namespace:path" form.
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        return id != null && BOSS_ENTITIES.contains(id.toString());
    }

    public static boolean addBossEntityId(String entityId) {
        // Ids that fail the shape check are rejected here, while removeBossEntityId accepts any
        // string.
        if (!isValidEntityId(entityId)) {
            return false;
        }

        boolean changed = BOSS_ENTITIES.add(entityId);

        if (changed) {
            save();
        }

        return changed;
    }

    public static boolean removeBossEntityId(String entityId) {
        boolean changed = BOSS_ENTITIES.remove(entityId);

        if (changed) {
            save();
        }

        return changed;
    }

    public static void load() {
        try {
            Files.createDirectories(CONFIG_DIR);

            // Clearing before either branch makes load a full reload rather than a merge.
            BOSS_ENTITIES.clear();

            if (Files.exists(CONFIG_FILE)) {
                loadFromUserConfig();
                return;
            }

            List<String> defaultsFromJar = loadDefaultsFromJar();

            BOSS_ENTITIES.addAll(defaultsFromJar);

            // Writing the defaults creates the file, so the next load takes the user-file branch.
            save();
        } catch (IOException ignored) {
        }
    }

    /**
     * Invalid entries are skipped one by one. A file that isn't valid JSON is overwritten with the
     * jar defaults; bytes that aren't UTF-8 are read as replacement characters, not as invalid JSON.
     */
    private static void loadFromUserConfig() {
        try (Reader reader = new InputStreamReader(Files.newInputStream(CONFIG_FILE), StandardCharsets.UTF_8)) {
            BossConfigData data = GSON.fromJson(reader, BossConfigData.class);

            if (data != null && data.bosses != null) {
                for (String id : data.bosses) {
                    if (isValidEntityId(id)) {
                        BOSS_ENTITIES.add(id);
                    }
                }
            }
        } catch (JsonSyntaxException ignored) {
            BOSS_ENTITIES.clear();
            BOSS_ENTITIES.addAll(loadDefaultsFromJar());
            save();
        } catch (IOException ignored) {
        }
    }

    private static List<String> loadDefaultsFromJar() {
        List<String> defaults = new ArrayList<>();

        // The bundled defaults are decoded with the platform default charset. A missing resource
        // makes requireNonNull throw inside the try, and the catch-all then returns an empty list.
        try (Reader reader = new InputStreamReader(
                Objects.requireNonNull(
                        BossConfig.class.getResourceAsStream(
                                "/assets/averagedps/bosses_default.json"
                        )
                )
        )) {
            BossConfigData data = GSON.fromJson(reader, BossConfigData.class);

            if (data != null && data.bosses != null) {
                for (String id : data.bosses) {
                    if (isValidEntityId(id)) {
                        defaults.add(id);
                    }
                }
            }
        } catch (Exception ignored) {
        }

        return defaults;
    }

    public static void save() {
        try {
            Files.createDirectories(CONFIG_DIR);

            BossConfigData data = new BossConfigData();
            data.bosses = new ArrayList<>(BOSS_ENTITIES);

            // The buffered writer uses UTF-8 and truncates the file, so each save replaces the
            // whole file.
            try (Writer writer = Files.newBufferedWriter(CONFIG_FILE)) {
                GSON.toJson(data, writer);
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Checks only the shape: non-null, non-blank and containing a colon. Strings such as ":" or
     * "a:" pass, and no registry lookup is done.
     */
    private static boolean isValidEntityId(String entityId) {
        return entityId != null
                && !entityId.isBlank()
                && entityId.contains(":");
    }
}
