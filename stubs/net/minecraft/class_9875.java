// Minecraft stand-in (the game is not served by any registry here): counts the items at hand and
// tells whether they make one craft of a recipe.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_9875 {
    private final Map<class_1792, Integer> counts = new HashMap<>();

    public void method_61541(class_1799 stack) {
        if (!stack.method_7960()) counts.merge(stack.method_7909(), stack.method_7947(), Integer::sum);
    }

    public void clear() { counts.clear(); }

    /** Whether each ingredient can take one item of what was counted; output is not used here. */
    public boolean method_61538(class_1860<?> recipe, Object output) {
        Map<class_1792, Integer> left = new HashMap<>(counts);
        for (class_1856 ingredient : recipe.placementIngredients()) {
            class_1792 taken = null;
            for (Map.Entry<class_1792, Integer> e : left.entrySet()) {
                if (e.getValue() > 0 && ingredient.method_8093(new class_1799(e.getKey(), 1))) taken = e.getKey();
            }
            if (taken == null) return false;
            left.merge(taken, -1, Integer::sum);
        }
        return true;
    }
}
