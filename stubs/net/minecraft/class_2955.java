// Minecraft stand-in (the game is not served by any registry here): the server's placement of a
// recipe-book recipe into a crafting grid.
package net.minecraft;

import java.util.List;
import java.util.Optional;

public final class class_2955<R extends class_1860<?>> {
    /** The menu placed into: it counts its grid. */
    public interface class_9840<T extends class_1860<?>> {
        void fillCraftSlotsStackedContents(class_9875 contents);
    }

    private final class_1661 inventory;
    private final int gridWidth;
    private final int gridHeight;
    private final List<class_1735> inputSlots;
    private final List<class_1735> slotsToClear;

    private class_2955(class_1661 inventory, int gridWidth, int gridHeight, List<class_1735> inputSlots, List<class_1735> slotsToClear) {
        this.inventory = inventory;
        this.gridWidth = gridWidth;
        this.gridHeight = gridHeight;
        this.inputSlots = inputSlots;
        this.slotsToClear = slotsToClear;
    }

    /**
     * The useMaxItems and isCreative flags are ignored in this stub. In the game, useMaxItems
     * fills each grid cell with as many matching items as it can. Here every filled cell gets
     * exactly one item, taken from the first matching main-inventory stack by takeOne.
     */
    public static <I extends class_9695, R extends class_1860<I>> class_1729.class_9885 method_61232(
            class_9840<R> menu, int gridWidth, int gridHeight, List<class_1735> inputSlots,
            List<class_1735> slotsToClear, class_1661 inventory, class_8786<R> recipe,
            boolean useMaxItems, boolean isCreative) {
        class_2955<R> placer = new class_2955<>(inventory, gridWidth, gridHeight, inputSlots, slotsToClear);
        class_9875 contents = new class_9875();
        inventory.fillStackedContents(contents);
        menu.fillCraftSlotsStackedContents(contents);
        return placer.method_61233(recipe, contents);
    }

    /** With enough counted, empties the grid into the inventory and fills it from the inventory. */
    public class_1729.class_9885 method_61233(class_8786<R> holder, class_9875 contents) {
        R recipe = holder.comp_1933();
        int width = recipe instanceof class_1869 shaped ? shaped.method_8150() : gridWidth;
        int height = recipe instanceof class_1869 shaped ? shaped.method_8158() : gridHeight;
        if (!contents.method_61538(recipe, null) || width > gridWidth || height > gridHeight
                || recipe.placementIngredients().size() > inputSlots.size()) {
            return class_1729.class_9885.PLACE_GHOST_RECIPE;
        }
        inventory.placeBack(slotsToClear);
        List<Optional<class_1856>> cells = recipe instanceof class_1869 shaped
                ? shaped.method_61693()
                : recipe.placementIngredients().stream().map(Optional::of).toList();
        for (int i = 0; i < cells.size(); i++) {
            int slot = recipe instanceof class_1869 ? (i / width) * gridWidth + i % width : i;
            cells.get(i).ifPresent(ingredient -> inputSlots.get(slot).set(takeOne(ingredient)));
        }
        return class_1729.class_9885.NOTHING;
    }

    private class_1799 takeOne(class_1856 ingredient) {
        for (int i = 0; i < class_1661.MAIN_SIZE; i++) {
            class_1799 stack = inventory.method_5438(i);
            if (ingredient.method_8093(stack)) {
                class_1799 one = stack.method_46651(1);
                stack.method_7934(1);
                return one;
            }
        }
        return class_1799.field_8037;
    }
}
