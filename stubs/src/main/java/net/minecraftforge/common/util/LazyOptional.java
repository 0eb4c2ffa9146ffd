// Stand-in for Forge's LazyOptional.
package net.minecraftforge.common.util;

import java.util.Optional;

public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);
    private final T value;

    private LazyOptional(T value) { this.value = value; }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() { return (LazyOptional<T>) EMPTY; }

    public T orElse(T other) { return value != null ? value : other; }
    public Optional<T> resolve() { return Optional.ofNullable(value); }
}
