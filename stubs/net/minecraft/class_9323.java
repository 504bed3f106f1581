// Minecraft stand-in (the game is not served by any registry here): the data components of a stack.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_9323 {
    private final Map<class_9334<?>, Object> values;

    public class_9323() { this(new HashMap<>()); }

    private class_9323(Map<class_9334<?>, Object> values) { this.values = values; }

    @SuppressWarnings("unchecked")
    public <T> T get(class_9334<T> type) { return (T) values.get(type); }

    public <T> void set(class_9334<T> type, T value) { values.put(type, value); }

    public class_9323 copy() { return new class_9323(new HashMap<>(values)); }

    @Override
    public boolean equals(Object o) { return o instanceof class_9323 other && values.equals(other.values); }

    @Override
    public int hashCode() { return values.hashCode(); }

    @Override
    public String toString() { return values.toString(); }
}
