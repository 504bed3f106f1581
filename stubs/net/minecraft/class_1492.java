// Minecraft stand-in (the game is not served by any registry here): a horse that can carry a chest.
package net.minecraft;

public class class_1492 extends class_1496 {
    private boolean hasChest;

    public class_1492(class_1937 level, class_2338 pos, boolean hasChest) {
        super(level, pos);
        this.hasChest = hasChest;
    }

    public boolean method_6703() { return hasChest; }
}
