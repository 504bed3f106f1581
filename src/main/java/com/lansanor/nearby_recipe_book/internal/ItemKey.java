/*
 * Identifies an item by its item and component map, ignoring count, so it can serve as a map key
 * when tallying items. The hash is computed once from the item's identity hash and the components'
 * hash. This matches equals, which compares the item by reference and the components by value. A
 * count-one copy is kept as a prototype and handed out only as fresh copies, so callers can set
 * counts without altering the key.
 */
package com.lansanor.nearby_recipe_book.internal;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_9323;

/**
 * Raw item identity (item + data components).
 * Stack count is ignored; the prototype stack has a count of 1.
 */
public final class ItemKey {
    private final class_1792 item;
    private final class_9323 components;
    private final int hash;
    private final class_1799 prototype;

    private ItemKey(class_1792 item, class_9323 components, class_1799 prototype) {
        this.item = item;
        this.components = components;
        this.prototype = prototype;
        this.hash = 31 * System.identityHashCode(item) + components.hashCode();
    }

    public static ItemKey of(class_1799 stack) {
        class_1799 proto = stack.method_7972();
        // The count is forced to 1, so keys built from stacks of different sizes hold the same
        // prototype.
        proto.method_7939(1);
        return new ItemKey(stack.method_7909(), stack.method_57353(), proto);
    }

    public boolean matches(class_1799 stack) {
        return stack.method_7909() == item && stack.method_57353().equals(components);
    }

    public class_1799 prototypeStack() {
        return prototype.method_7972();
    }

    public class_1792 item() { return item; }
    public class_9323 components() { return components; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ItemKey other)) return false;
        return item == other.item && components.equals(other.components);
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public String toString() {
        return "ItemKey{" + item + ", components=" + components + "}";
    }
}
