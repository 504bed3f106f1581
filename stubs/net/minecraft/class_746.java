// Minecraft stand-in (the game is not served by any registry here): the player on the client.
package net.minecraft;

public class class_746 extends class_1657 {
    public class_746(class_1937 level, class_2338 pos, String name) {
        super(level, pos, name);
    }
}
