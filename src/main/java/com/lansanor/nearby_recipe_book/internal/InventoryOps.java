/*
 * Moves a loose stack into a player inventory or container, or takes matching items out of a
 * player inventory. Inserts merge into partial stacks of the same item and components first, then
 * fill empty slots. Both insert methods shrink the passed stack by what they place, so after a
 * false return the stack holds the remainder that did not fit. The player methods never go past
 * MAIN_SLOTS, and removal drains slots 9 to 35 before the hotbar.
 */
package com.lansanor.nearby_recipe_book.internal;

import net.minecraft.class_1263;
import net.minecraft.class_1661;
import net.minecraft.class_1799;

public final class InventoryOps {
    private InventoryOps() {}

    /** Hotbar (0-8) and main slots (9-35); armour and offhand follow and are left alone. */
    public static final int MAIN_SLOTS = 36;

    /** Returns true if stack was fully inserted into the player inventory (stack becomes EMPTY). */
    public static boolean insertIntoPlayerInventory(class_1661 inv, class_1799 stack) {
        // 1) merge into existing same item
        for (int i = 0; i < MAIN_SLOTS; i++) {
            class_1799 cur = inv.method_5438(i);
            if (cur.method_7960()) continue;
            if (!class_1799.method_31577(cur, stack)) continue;

            // The cap is the lower of the item's own limit and the inventory's limit. For example,
            // with a limit of 64 and 60 already held, space is 4, so a stack of 10 moves 4 and
            // keeps 6 for the next slot.
            int max = Math.min(cur.method_7914(), inv.method_5444());
            int space = max - cur.method_7947();
            if (space <= 0) continue;

            int move = Math.min(space, stack.method_7947());
            cur.method_7933(move);
            stack.method_7934(move);
            if (stack.method_7960()) {
                return true;
            }
        }

        // 2) place into empty
        for (int i = 0; i < MAIN_SLOTS; i++) {
            class_1799 cur = inv.method_5438(i);
            if (cur.method_7960()) {
                // Each empty slot gets a new stack of at most one full stack, and the rest stays
                // in stack for the next empty slot.
                int move = Math.min(stack.method_7947(), Math.min(stack.method_7914(), inv.method_5444()));
                inv.method_5447(i, stack.method_46651(move));
                stack.method_7934(move);
                if (stack.method_7960()) {
                    return true;
                }
            }
        }

        // Reaching here means both passes ran out of room, and stack still holds what did not fit.
        return false;
    }

    public static int removeMatchingFromPlayerInventory(class_1661 inv, class_1799 match, int want) {
        int removed = 0;
        // First pass takes from the main inventory (slots 9+), second pass from the hotbar.
        for (int pass = 0; pass < 2 && removed < want; pass++) {
            int start = (pass == 0) ? 9 : 0;
            // The first pass runs to MAIN_SLOTS, so slots 9 to 35 are searched before slots 0 to 8.
            int end = (pass == 0) ? MAIN_SLOTS : Math.min(9, inv.method_5439());

            // The loop stops as soon as want is reached, so no slot is drained beyond what is
            // needed.
            for (int i = start; i < end && removed < want; i++) {
                class_1799 cur = inv.method_5438(i);
                if (cur.method_7960()) continue;
                if (!class_1799.method_31577(cur, match)) continue;

                int take = Math.min(want - removed, cur.method_7947());
                cur.method_7934(take);
                removed += take;

                if (cur.method_7960()) {
                    // A drained slot is set to the empty stack constant rather than left holding a
                    // zero-count stack.
                    inv.method_5447(i, class_1799.field_8037);
                }
            }
        }
        return removed;
    }

    public static boolean insertIntoContainer(class_1263 c, class_1799 stack) {
        for (int i = 0; i < c.method_5439(); i++) {
            class_1799 cur = c.method_5438(i);
            if (cur.method_7960()) continue;
            if (!class_1799.method_31577(cur, stack)) continue;

            // Unlike the player version, only the item's own stack limit caps a merge here, not
            // the container's limit.
            int max = cur.method_7914();
            int space = max - cur.method_7947();
            if (space <= 0) continue;

            int move = Math.min(space, stack.method_7947());
            cur.method_7933(move);
            stack.method_7934(move);
            if (stack.method_7960()) {
                c.method_5431();
                return true;
            }
        }

        for (int i = 0; i < c.method_5439(); i++) {
            class_1799 cur = c.method_5438(i);
            if (cur.method_7960()) {
                int move = Math.min(stack.method_7947(), stack.method_7914());
                c.method_5447(i, stack.method_46651(move));
                stack.method_7934(move);
                if (stack.method_7960()) {
                    c.method_5431();
                    return true;
                }
            }
        }

        // The container is marked changed on every exit path, even when nothing fit.
        c.method_5431();
        return false;
    }
}
