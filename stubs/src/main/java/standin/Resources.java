// Stand-in host: finds resources on the classpath for the loader and the lang files.
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public final class Resources {
    private static Map<String, String> translations;

    private Resources() {
    }

    /** Every place on the classpath that holds the resource, directories and jars alike. */
    public static List<Path> find(String name) {
        List<Path> found = new ArrayList<>();
        try {
            for (URL url : Collections.list(Resources.class.getClassLoader().getResources(name))) {
                URI uri = url.toURI();
                if ("jar".equals(uri.getScheme())) {
                    try {
                        FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException ignored) {
                    }
                }
                found.add(Path.of(uri));
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the classpath for " + name, e);
        }
        return found;
    }

    /** The English texts of every assets/NAMESPACE/lang/en_us.json, loaded once. */
    public static synchronized Map<String, String> translations() {
        if (translations == null) {
            translations = new HashMap<>();
            for (Path assets : find("assets")) {
                try (Stream<Path> namespaces = Files.list(assets)) {
                    for (Path lang : namespaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::exists).toList()) {
                        try (Reader reader = Files.newBufferedReader(lang)) {
                            translations.putAll(new Gson().<Map<String, String>>fromJson(reader,
                                    new TypeToken<Map<String, String>>() { }.getType()));
                        }
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        return translations;
    }
}
