// Minecraft stand-in (the game is not served by any registry here): a recipe ingredient, the items
// it accepts.
package net.minecraft;

import java.util.List;

public final class class_1856 {
    private final List<class_1792> items;

    private class_1856(List<class_1792> items) { this.items = items; }

    public static class_1856 of(class_1792... items) { return new class_1856(List.of(items)); }

    public boolean method_8093(class_1799 stack) {
        return !stack.method_7960() && items.contains(stack.method_7909());
    }

    public boolean method_65799() { return items.isEmpty(); }

    @Override
    public String toString() { return items.toString(); }
}
