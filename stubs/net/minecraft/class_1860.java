// Minecraft stand-in (the game is not served by any registry here): a recipe.
package net.minecraft;

import java.util.List;

public interface class_1860<I extends class_9695> {
    /** One entry for each item a single craft takes. */
    List<class_1856> placementIngredients();
}
