// Minecraft stand-in (the game is not served by any registry here): the player's inventory,
// hotbar in slots 0-8, main 9-35, armour 36-39, offhand 40.
package net.minecraft;

import java.util.List;

public class class_1661 extends class_1277 {
    /** The hotbar and main slots: the only ones the game counts for recipes or fills when empty. */
    public static final int MAIN_SIZE = 36;
    public final class_1657 field_7546;

    public class_1661(class_1657 player) {
        super(41);
        this.field_7546 = player;
    }

    public void fillStackedContents(class_9875 contents) {
        for (int i = 0; i < MAIN_SIZE; i++) contents.method_61541(method_5438(i));
    }

    /** Merges the stack into matching stacks, then empty slots; true when all of it went in. */
    public boolean add(class_1799 stack) {
        for (int pass = 0; pass < 2 && !stack.method_7960(); pass++) {
            for (int i = 0; i < MAIN_SIZE && !stack.method_7960(); i++) {
                class_1799 cur = method_5438(i);
                if (pass == 0 && !cur.method_7960() && class_1799.method_31577(cur, stack)) {
                    int move = Math.min(stack.method_7947(), cur.method_7914() - cur.method_7947());
                    cur.method_7933(Math.max(move, 0));
                    stack.method_7934(Math.max(move, 0));
                } else if (pass == 1 && cur.method_7960()) {
                    method_5447(i, stack.method_7972());
                    stack.method_7939(0);
                }
            }
        }
        return stack.method_7960();
    }

    /** Moves what the slots hold into the inventory and empties them. */
    public void placeBack(List<class_1735> slots) {
        for (class_1735 slot : slots) {
            add(slot.method_7677());
            slot.set(class_1799.field_8037);
        }
    }
}
