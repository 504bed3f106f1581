// Minecraft stand-in (the game is not served by any registry here): the blocks the mod and its
// tries use.
package net.minecraft;

public final class class_2246 {
    private class_2246() {}

    public static final class_2248 field_10124 = new class_2248("air");
    public static final class_2248 field_10034 = new class_2248("chest");
    public static final class_2248 field_10443 = new class_2248("ender_chest");
}
