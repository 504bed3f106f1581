// Minecraft stand-in (the game is not served by any registry here): a menu with a crafting grid
// that the recipe book places into. Slot 0 is the result, the grid follows row by row.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1729 extends class_1703 {
    /** What the client does after a placement. */
    public enum class_9885 { NOTHING, PLACE_GHOST_RECIPE }

    private final int gridWidth;
    private final int gridHeight;
    private final class_1277 grid;
    private final List<class_1735> gridSlots = new ArrayList<>();

    protected class_1729(int containerId, int gridWidth, int gridHeight) {
        super(containerId);
        this.gridWidth = gridWidth;
        this.gridHeight = gridHeight;
        this.grid = new class_1277(gridWidth * gridHeight);
        addSlot(new class_1735(new class_1277(1), 0));
        for (int i = 0; i < gridWidth * gridHeight; i++) gridSlots.add(addSlot(new class_1735(grid, i)));
    }

    /** Counts what the grid holds. */
    public void method_7654(class_9875 contents) {
        for (int i = 0; i < grid.method_5439(); i++) contents.method_61541(grid.method_5438(i));
    }

    /** The server's handling of a click on a recipe in the book. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public class_9885 placeRecipe(class_8786<?> recipe, class_1661 inventory) {
        return class_2955.method_61232((class_2955.class_9840) this::method_7654, gridWidth, gridHeight,
                gridSlots, gridSlots, inventory, (class_8786) recipe, false, false);
    }

    /** Moves what the grid holds back into the player's inventory. */
    protected void clearGrid(class_1657 player) {
        player.method_31548().placeBack(gridSlots);
    }

    @Override
    public String toString() { return grid.toString(); }
}
