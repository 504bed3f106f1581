// Minecraft stand-in (the game is not served by any registry here): the inventory screen's menu
// with its 2x2 grid (slots 1-4).
package net.minecraft;

public class class_1723 extends class_1729 {
    public class_1723() {
        super(0, 2, 2);
    }

    /** The screen closes: the grid goes back into the inventory. */
    public void method_7595(class_1657 player) {
        clearGrid(player);
    }
}
