// Minecraft stand-in (the game is not served by any registry here): a shapeless crafting recipe.
package net.minecraft;

import java.util.List;

public class class_1867 implements class_1860<class_9695> {
    private final List<class_1856> field_9047;

    public class_1867(List<class_1856> ingredients) { this.field_9047 = ingredients; }

    @Override
    public List<class_1856> placementIngredients() { return field_9047; }
}
