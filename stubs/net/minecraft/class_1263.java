// Minecraft stand-in (the game is not served by any registry here): a container of item slots.
package net.minecraft;

public interface class_1263 {
    int method_5439();
    class_1799 method_5438(int slot);
    void method_5447(int slot, class_1799 stack);

    /** Marks the container changed; nothing here saves or syncs it. */
    default void method_5431() {}

    default int method_5444() { return 99; }
}
