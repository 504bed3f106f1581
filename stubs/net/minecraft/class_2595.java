// Minecraft stand-in (the game is not served by any registry here): a chest's block entity with
// its 27 slots.
package net.minecraft;

public class class_2595 extends class_2586 implements class_1263 {
    private final class_1277 items = new class_1277(27);
    /** Set when the chest is marked changed, which in the game has it saved. */
    public boolean changed;

    @Override public int method_5439() { return items.method_5439(); }
    @Override public class_1799 method_5438(int slot) { return items.method_5438(slot); }
    @Override public void method_5447(int slot, class_1799 stack) { items.method_5447(slot, stack); }
    @Override public void method_5431() { changed = true; }

    @Override
    public String toString() { return items.toString(); }
}
