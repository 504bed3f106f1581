// Minecraft stand-in (the game is not served by any registry here): the data component types;
// each constant is the key of one component.
package net.minecraft;

public final class class_9334<T> {
    public static final class_9334<class_9276> field_49650 = new class_9334<>("bundle_contents");

    private final String name;

    private class_9334(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
