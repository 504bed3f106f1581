// Minecraft stand-in (the game is not served by any registry here): a stack of items with its
// data components.
package net.minecraft;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null, 0);

    private final class_1792 item;
    private int count;
    private final class_9323 components;

    public class_1799(class_1792 item, int count) {
        this(item, count, new class_9323());
    }

    private class_1799(class_1792 item, int count, class_9323 components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    public boolean method_7960() { return item == null || count <= 0; }
    public class_1792 method_7909() { return item; }
    public int method_7947() { return method_7960() ? 0 : count; }
    public int method_7914() { return item == null ? 64 : item.maxStackSize(); }

    public void method_7939(int count) {
        if (this != field_8037) this.count = count;
    }

    public void method_7933(int amount) { method_7939(count + amount); }
    public void method_7934(int amount) { method_7939(count - amount); }

    public class_1799 method_7972() { return method_46651(count); }

    public class_1799 method_46651(int count) {
        return method_7960() ? field_8037 : new class_1799(item, count, components.copy());
    }

    /** Same item and equal components; counts are not compared. */
    public static boolean method_31577(class_1799 a, class_1799 b) {
        return a.item == b.item && a.components.equals(b.components);
    }

    /** A copy of the components, so a key built from it does not change with the stack. */
    public class_9323 method_57353() { return components.copy(); }

    public <T> T method_58695(class_9334<T> type, T defaultValue) {
        T value = components.get(type);
        return value == null ? defaultValue : value;
    }

    public <T> void method_57379(class_9334<T> type, T value) { components.set(type, value); }

    @Override
    public String toString() { return method_7960() ? "empty" : count + " " + item; }
}
