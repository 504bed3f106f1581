// Minecraft stand-in (the game is not served by any registry here): what a bundle holds. A bundle
// carries a weight of 64: an item weighs 64 divided by its stack size.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_9276 {
    public static final class_9276 field_49289 = new class_9276(List.of());
    private static final int CAPACITY = 64;

    private final List<class_1799> items;
    private final int selected;

    public class_9276(List<class_1799> items) { this(items, -1); }

    private class_9276(List<class_1799> items, int selected) {
        this.items = List.copyOf(items);
        this.selected = selected;
    }

    public Iterable<class_1799> method_57421() { return items; }
    public boolean method_57429() { return items.isEmpty(); }
    public List<class_1799> items() { return items; }
    public int selected() { return selected; }

    @Override
    public String toString() { return items.toString(); }

    /** The mutable form, built from and turned back into contents. */
    public static final class class_9277 {
        private final List<class_1799> items = new ArrayList<>();
        private int selected;

        public class_9277(class_9276 contents) {
            for (class_1799 s : contents.items) items.add(s.method_7972());
            selected = contents.selected;
        }

        /** Inserts as much of the stack as the weight allows, shrinking it; returns how many went in. */
        public int method_57432(class_1799 stack) {
            if (stack.method_7960()) return 0;
            int weight = 0;
            for (class_1799 s : items) weight += s.method_7947() * (CAPACITY / s.method_7914());
            int fits = Math.min(stack.method_7947(), (CAPACITY - weight) / (CAPACITY / stack.method_7914()));
            if (fits <= 0) return 0;
            class_1799 entry = null;
            for (class_1799 s : items) {
                if (class_1799.method_31577(s, stack)) entry = s;
            }
            if (entry != null) entry.method_7933(fits);
            else items.add(stack.method_46651(fits));
            stack.method_7934(fits);
            return fits;
        }

        public void method_64662(int index) { selected = index; }

        public class_9276 method_57435() { return new class_9276(items, selected); }
    }
}
