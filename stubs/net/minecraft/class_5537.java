// Minecraft stand-in (the game is not served by any registry here): the bundle item.
package net.minecraft;

import java.util.List;

public class class_5537 extends class_1792 {
    public class_5537(String name) {
        super(name, 1);
    }

    /** The entry the bundle has selected, or the empty stack. */
    public static class_1799 method_61644(class_1799 bundle) {
        class_9276 contents = bundle.method_58695(class_9334.field_49650, class_9276.field_49289);
        List<class_1799> items = contents.items();
        int selected = contents.selected();
        return selected >= 0 && selected < items.size() ? items.get(selected) : class_1799.field_8037;
    }
}
