// Minecraft stand-in (the game is not served by any registry here): an item kind.
package net.minecraft;

public class class_1792 {
    private final String name;
    private final int maxStackSize;

    public class_1792(String name, int maxStackSize) {
        this.name = name;
        this.maxStackSize = maxStackSize;
    }

    public int maxStackSize() { return maxStackSize; }

    @Override
    public String toString() { return name; }
}
