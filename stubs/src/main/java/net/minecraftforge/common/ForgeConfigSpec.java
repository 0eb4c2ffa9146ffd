// Stand-in for Forge's ForgeConfigSpec.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ForgeConfigSpec {
    private CommentedConfig childConfig;
    /** The default values with their comments: what Forge writes when the file is missing. */
    public CommentedConfig defaults;

    /** Called by the host with the parsed toml file; values absent or invalid there fall back to defaults. */
    public void acceptConfig(CommentedConfig data) { childConfig = data; }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final CommentedConfig defaults = CommentedConfig.of(LinkedHashMap::new, TomlFormat.instance()); // in the spec's order
        private String comment;

        public Builder push(String path) {
            currentPath.add(path);
            if (!defaults.contains(currentPath)) defaults.set(currentPath, defaults.createSubConfig());
            return note(currentPath);
        }
        public Builder pop() { currentPath.remove(currentPath.size() - 1); return this; }
        public Builder comment(String... comment) { // adds to the pending comment
            this.comment = (this.comment == null ? "" : this.comment + "\n") + String.join("\n", comment);
            return this;
        }

        /** The pending comment goes to the section or value at path. */
        private Builder note(List<String> path) {
            if (comment != null) defaults.setComment(path, comment);
            comment = null;
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            defaults.set(value.path, value.defaultValue);
            note(value.path);
            return value;
        }
        private List<String> path(String name) { List<String> p = new ArrayList<>(currentPath); p.add(name); return p; }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            comment("Range: " + min + " ~ " + max);
            return add(new IntValue(path(name), defaultValue, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue,
                                                             Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(path(name), defaultValue,
                    o -> o instanceof List<?> l && l.stream().allMatch(elementValidator)));
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec();
            values.forEach(v -> v.spec = spec);
            spec.defaults = defaults;
            return spec;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        final T defaultValue;
        private final Predicate<Object> validator;
        private ForgeConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, Predicate<Object> validator) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.validator = validator;
        }

        @Override public T get() {
            // Forge throws when no built spec is attached; here a missing spec or config just
            // yields the default, and nothing is cached.
            Object raw = spec == null || spec.childConfig == null ? null : spec.childConfig.get(path);
            // Invalid values fall back to the default on every read here, whereas Forge corrects
            // the config when it is loaded.
            @SuppressWarnings("unchecked") T value = raw != null && validator.test(raw) ? (T) raw : defaultValue;
            return value;
        }

        /** set: the value goes into the loaded config (an in-memory one when no file was read). */
        public void set(T value) {
            // Forge refuses set before a config is loaded; this stub makes an in-memory one
            // instead.
            if (spec.childConfig == null) spec.childConfig = CommentedConfig.inMemory();
            spec.childConfig.set(path, value);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) { super(path, defaultValue, o -> o instanceof Boolean); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue, o -> o instanceof Integer i && i >= min && i <= max);
        }
    }
}
