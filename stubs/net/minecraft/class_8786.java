// Minecraft stand-in (the game is not served by any registry here): a recipe with its id.
package net.minecraft;

public record class_8786<T extends class_1860<?>>(String id, T comp_1933) {
    @Override
    public String toString() { return id; }
}
