/*
 * Reads and edits the item list stored as a component on bundle stacks, to count or list it, feed
 * it to a recipe calculator, or move items in and out. Every public method first checks isBundle
 * and then reads the contents with class_9276.field_49289 as the default, so a non-bundle or a
 * bundle without the component gives zero or an empty list. Writes build a replacement contents
 * object and set it back on the bundle stack rather than editing the stored list in place. The two
 * inventory-wide helpers sum the single-bundle results over every slot of the given inventory.
 */
package com.lansanor.nearby_recipe_book.internal;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1856;
import net.minecraft.class_5537;
import net.minecraft.class_9276;
import net.minecraft.class_9334;
import net.minecraft.class_9875;

public final class BundleOps {
    private BundleOps() {}

    /**
     * An empty stack is rejected before its item is checked, so empty slots never count as
     * bundles.
     */
    public static boolean isBundle(class_1799 stack) {
        return !stack.method_7960() && stack.method_7909() instanceof class_5537;
    }

    /** Adds contents of a bundle to the recipe calculator input. */
    public static int addBundleContentsToStackedContents(class_1799 bundle, class_9875 out) {
        if (!isBundle(bundle)) return 0;

        class_9276 contents = bundle.method_58695(class_9334.field_49650, class_9276.field_49289);
        int added = 0;

        // Each non-empty entry is passed once to out.method_61541 and counted as one, so the
        // result is the number of entries, not the item total: a bundle holding entries of 3 stone
        // and 5 dirt returns 2.
        for (class_1799 s : contents.method_57421()) {
            if (s.method_7960()) continue;
            out.method_61541(s);
            added++;
        }
        return added;
    }

    /** Adds contents of all bundles found in the player's inventory. */
    public static int addBundleContentsFromInventory(class_1661 inv, class_9875 out) {
        int added = 0;
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 stack = inv.method_5438(i);
            if (!isBundle(stack)) continue;
            added += addBundleContentsToStackedContents(stack, out);
        }
        return added;
    }

    /** Counts how many items inside this bundle match the given ingredient. */
    public static int countMatchingInBundle(class_1799 bundle, class_1856 ing) {
        if (!isBundle(bundle)) return 0;

        class_9276 contents = bundle.method_58695(class_9334.field_49650, class_9276.field_49289);
        int count = 0;

        for (class_1799 s : contents.method_57421()) {
            if (s.method_7960()) continue;
            if (!ing.method_8093(s)) continue;
            // Unlike the add methods, this sums stack counts, so two matching entries of 3 and 5
            // give 8.
            count += s.method_7947();
        }
        return count;
    }

    /** Counts how many items in all bundles found in the player's inventory match the given ingredient. */
    public static int countMatchingInBundlesInInventory(class_1661 inv, class_1856 ing) {
        int count = 0;
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 stack = inv.method_5438(i);
            if (!isBundle(stack)) continue;
            count += countMatchingInBundle(stack, ing);
        }
        return count;
    }

    public static List<class_1799> listBundleItemsCopy(class_1799 bundle) {
        if (!isBundle(bundle)) return List.of();

        class_9276 contents = bundle.method_58695(class_9334.field_49650, class_9276.field_49289);
        ArrayList<class_1799> out = new ArrayList<>();
        for (class_1799 s : contents.method_57421()) {
            if (s.method_7960()) continue;
            // Entries are added as method_7972 copies, so changing the returned stacks leaves the
            // bundle as it was.
            out.add(s.method_7972());
        }
        return out;
    }

    public static int removeMatchingFromBundle(class_1799 bundle, class_1799 match, int want) {
        if (!isBundle(bundle) || want <= 0) return 0;

        class_9276 contents = bundle.method_58695(class_9334.field_49650, class_9276.field_49289);
        if (contents.method_57429()) return 0;

        int remaining = want;
        List<class_1799> newItems = new ArrayList<>();

        // Walks the entries in order, taking from each match until want is met and copying
        // everything else. For example, entries [stone 10, dirt 5, stone 4] with a want of 12
        // stone take 10 and then 2, leaving [dirt 5, stone 2] and returning 12. An entry reduced
        // to zero is dropped from the list.
        for (class_1799 s : contents.method_57421()) {
            if (remaining > 0 && class_1799.method_31577(s, match)) {
                int take = Math.min(remaining, s.method_7947());
                int left = s.method_7947() - take;
                if (left > 0) newItems.add(s.method_46651(left));
                remaining -= take;
            } else {
                newItems.add(s.method_7972());
            }
        }

        int removed = want - remaining;
        // When nothing matched, the bundle is left as it was and no component is written.
        if (removed <= 0) return 0;

        class_9276 newContents = new class_9276(newItems);

        // Preserve the bundle's currently-selected entry position when possible.
        class_1799 selected = class_5537.method_61644(bundle);
        if (!selected.method_7960()) {
            // The selected entry is looked up again by item and components, because removals shift
            // positions. If it is found, it is set as the selection on a mutable copy before
            // writing. Otherwise newContents is written as built.
            int idx = indexOfMatching(newItems, selected);
            if (idx >= 0) {
                class_9276.class_9277 mutable = new class_9276.class_9277(newContents);
                mutable.method_64662(idx);
                bundle.method_57379(class_9334.field_49650, mutable.method_57435());
                return removed;
            }
        }

        bundle.method_57379(class_9334.field_49650, newContents);
        return removed;
    }

    public static int insertIntoBundle(class_1799 bundle, class_1799 stack) {
        if (!isBundle(bundle) || stack.method_7960()) return 0;

        class_9276 contents = bundle.method_58695(class_9334.field_49650, class_9276.field_49289);
        class_9276.class_9277 mutable = new class_9276.class_9277(contents);

        int before = stack.method_7947();
        // The return value is capped at the stack's count from before the call, and the component
        // is only rewritten when something was accepted.
        int inserted = mutable.method_57432(stack);
        if (inserted > 0) {
            bundle.method_57379(class_9334.field_49650, mutable.method_57435());
        }
        return Math.min(before, inserted);
    }

    /**
     * Returns the first position whose stack has the same item and components as match, or -1 when
     * none does.
     */
    private static int indexOfMatching(List<class_1799> items, class_1799 match) {
        for (int i = 0; i < items.size(); i++) {
            if (class_1799.method_31577(items.get(i), match)) return i;
        }
        return -1;
    }
}
