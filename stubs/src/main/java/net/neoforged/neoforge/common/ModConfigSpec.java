// Stand-in for the host API, written from how the mod calls it; not the real class.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A TOML config file (NightConfig): values of a wrong type fall back to the default, numbers are held to their range. */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private CommentedFileConfig config;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    /**
     * In this stub the spec reads the file itself, creating its folder and saving defaults and
     * corrected values at once; in NeoForge the framework loads config files and hands them to the
     * spec.
     */
    public void load(Path file) {
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        config = CommentedFileConfig.builder(file, TomlFormat.instance()).preserveInsertionOrder().sync().build();
        boolean changed = !Files.exists(file);
        if (!changed) {
            config.load();
        }
        sectionComments.forEach(config::setComment);
        for (ConfigValue<?> value : values) {
            Object raw = config.get(value.path);
            Object corrected = value.correct(raw);
            if (!corrected.equals(raw)) {
                config.set(value.path, corrected);
                changed = true;
            }
            config.setComment(value.path, value.comment);
        }
        if (changed) {
            save();
        }
    }

    public void save() {
        config.save();
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            sectionComments.put(List.copyOf(path), comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(), name, defaultValue);
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            DoubleValue value = add(new DoubleValue(), name, defaultValue);
            value.min = min;
            value.max = max;
            return value;
        }

        private <T, V extends ConfigValue<T>> V add(V value, String name, T defaultValue) {
            List<String> valuePath = new ArrayList<>(path);
            valuePath.add(name);
            value.path = valuePath;
            value.defaultValue = defaultValue;
            value.comment = comment;
            comment = null;
            values.add(value);
            return value;
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(values, sectionComments);
            values.forEach(value -> value.spec = spec);
            return spec;
        }
    }

    public abstract static class ConfigValue<T> {
        List<String> path;
        T defaultValue;
        String comment;
        ModConfigSpec spec;

        abstract T correct(Object raw);

        /**
         * Every call here reads the value from the file config and corrects it again, whereas
         * NeoForge's ConfigValue caches the value after the first read until the config reloads.
         */
        public T get() {
            if (spec.config == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            }
            return correct(spec.config.get(path));
        }

        public void set(T value) {
            get();
            spec.config.set(path, value);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        @Override
        Boolean correct(Object raw) {
            return raw instanceof Boolean b ? b : defaultValue;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        double min;
        double max;

        @Override
        Double correct(Object raw) {
            return raw instanceof Number n ? Math.max(min, Math.min(max, n.doubleValue())) : defaultValue;
        }
    }
}
