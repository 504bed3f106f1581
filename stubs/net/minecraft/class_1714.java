// Minecraft stand-in (the game is not served by any registry here): the crafting table's menu with
// its 3x3 grid (slots 1-9).
package net.minecraft;

public class class_1714 extends class_1729 {
    public class_1714(int containerId) {
        super(containerId, 3, 3);
    }

    /** The screen closes: the grid goes back into the inventory. */
    public void method_7595(class_1657 player) {
        clearGrid(player);
    }
}
