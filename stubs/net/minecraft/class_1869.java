// Minecraft stand-in (the game is not served by any registry here): a shaped crafting recipe;
// cells are row by row, an empty cell is blank.
package net.minecraft;

import java.util.List;
import java.util.Optional;

public class class_1869 implements class_1860<class_9695> {
    private final int width;
    private final int height;
    private final List<Optional<class_1856>> cells;

    public class_1869(int width, int height, List<Optional<class_1856>> cells) {
        this.width = width;
        this.height = height;
        this.cells = cells;
    }

    public int method_8150() { return width; }
    public int method_8158() { return height; }
    public List<Optional<class_1856>> method_61693() { return cells; }

    @Override
    public List<class_1856> placementIngredients() {
        return cells.stream().flatMap(Optional::stream).toList();
    }
}
