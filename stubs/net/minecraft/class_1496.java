// Minecraft stand-in (the game is not served by any registry here): a horse, which keeps its
// inventory in a container.
package net.minecraft;

public class class_1496 extends class_1297 {
    protected class_1277 field_6962 = new class_1277(17);

    public class_1496(class_1937 level, class_2338 pos) {
        super(level, pos);
    }
}
