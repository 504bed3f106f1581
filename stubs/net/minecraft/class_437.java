// Minecraft stand-in (the game is not served by any registry here): a screen; nothing is drawn.
package net.minecraft;

public class class_437 {
    public final class_2561 title;

    public class_437(class_2561 title) { this.title = title; }
}
