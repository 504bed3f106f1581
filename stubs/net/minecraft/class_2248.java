// Minecraft stand-in (the game is not served by any registry here): a block kind.
package net.minecraft;

public class class_2248 {
    private final String name;
    private final class_2680 defaultState = new class_2680(this);

    public class_2248(String name) { this.name = name; }

    public class_2680 defaultState() { return defaultState; }

    @Override
    public String toString() { return name; }
}
