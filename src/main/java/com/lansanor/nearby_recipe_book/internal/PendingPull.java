/*
 * Tallies, for one player and dimension, how many items of each ItemKey were taken from each
 * source, and can later move those items back out of the player's inventory. record adds to a
 * nested map keyed first by source and then by item key. undo walks both levels, removes matching
 * items from the inventory and reinserts them into the bundle or container, then lowers or drops
 * each tally by what actually arrived. An optional budget map limits how much of each key is
 * returned, and anything that cannot be placed goes back to the player and stays recorded.
 */
package com.lansanor.nearby_recipe_book.internal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_5321;

public final class PendingPull {
    private final UUID playerId;
    private final class_5321<class_1937> dimension;

    /**
     * Entries are grouped by SourceContainer equality as a HashMap key. A count reaching zero is
     * removed during undo rather than stored.
     */
    private final Map<SourceContainer, Map<ItemKey, Integer>> pulled = new HashMap<>();

    public PendingPull(UUID playerId, class_5321<class_1937> dimension) {
        this.playerId = playerId;
        this.dimension = dimension;
    }

    public class_5321<class_1937> dimension() { return dimension; }

    public void record(SourceContainer source, class_1799 takenFromContainer, int count) {
        if (count <= 0) return;

        ItemKey key = ItemKey.of(takenFromContainer);

        Map<ItemKey, Integer> byKey = pulled.computeIfAbsent(source, s -> new HashMap<>());
        // Repeated records for the same source and key add up, so records of 3 and then 5 leave 8.
        byKey.put(key, byKey.getOrDefault(key, 0) + count);

        System.out.println("[NearbyRecipeBook][PendingPull] record player=" + playerId
                + " src=" + source
                + " key=" + key
                + " +" + count);
    }

    public boolean isEmpty() {
        for (Map<ItemKey, Integer> m : pulled.values()) {
            // Only positive counts matter, so maps holding only zero or negative values read as
            // empty.
            for (int v : m.values()) {
                if (v > 0) return false;
            }
        }
        return true;
    }

    public int totalCount() {
        int total = 0;
        for (Map<ItemKey, Integer> m : pulled.values()) {
            // Negative counts are clamped to zero, so they never reduce the total.
            for (int v : m.values()) total += Math.max(v, 0);
        }
        return total;
    }

    public int lineCount() {
        int lines = 0;
        for (Map<ItemKey, Integer> m : pulled.values()) {
            for (int v : m.values()) if (v > 0) lines++;
        }
        return lines;
    }

    public String debugSummary() {
        return "sources=" + pulled.size() + " lines=" + lineCount() + " total=" + totalCount();
    }

    public void undo(class_3218 level, class_1657 player, class_1661 inv) {
        undo(level, player, inv, null);
    }

    /**
     * Undo with an optional allowed budget.
     * - allowed == null: return everything recorded
     * - allowed != null: return ONLY up to allowed[ItemKey]; the budget is reduced by what was returned
     */
    public void undo(class_3218 level, class_1657 player, class_1661 inv, Map<ItemKey, Integer> allowed) {
        // A pull belongs to one player, so an undo for any other player does nothing.
        if (!player.method_5667().equals(playerId)) return;
        if (pulled.isEmpty()) return;

        System.out.println("[NearbyRecipeBook][PendingPull] undo begin player=" + playerId
                + " dim=" + dimension + " " + debugSummary());

        Iterator<Map.Entry<SourceContainer, Map<ItemKey, Integer>>> itSrc = pulled.entrySet().iterator();
        while (itSrc.hasNext()) {
            var srcEntry = itSrc.next();
            SourceContainer src = srcEntry.getKey();
            Map<ItemKey, Integer> items = srcEntry.getValue();
            // Empty inner maps are pruned so they do not linger as sources.
            if (items == null || items.isEmpty()) {
                itSrc.remove();
                continue;
            }

            if (src.kind() == SourceContainer.Kind.BUNDLE) {
                int slotIndex = src.bundleSlot();
                // A bundle source is found by its slot in the player's inventory. If that slot is
                // out of range or no longer holds a bundle, the tallies are kept for a later
                // attempt.
                if (slotIndex < 0 || slotIndex >= inv.method_5439()) continue;

                class_1799 bundle = inv.method_5438(slotIndex);
                if (!BundleOps.isBundle(bundle)) continue;

                Iterator<Map.Entry<ItemKey, Integer>> itKey = items.entrySet().iterator();
                while (itKey.hasNext()) {
                    var e = itKey.next();
                    ItemKey key = e.getKey();
                    int recorded = (e.getValue() == null) ? 0 : e.getValue();

                    if (recorded <= 0) { itKey.remove(); continue; }

                    int toMove = recorded;
                    if (allowed != null) {
                        int allow = allowed.getOrDefault(key, 0);
                        // A key absent from the budget counts as zero and is skipped, and its
                        // tally is kept.
                        if (allow <= 0) continue;
                        toMove = Math.min(toMove, allow);
                    }
                    if (toMove <= 0) continue;

                    // Items are taken from the player first and then offered to the bundle in a
                    // single attempt.
                    int removed = InventoryOps.removeMatchingFromPlayerInventory(inv, key.prototypeStack(), toMove);
                    if (removed <= 0) continue;

                    class_1799 returning = key.prototypeStack();
                    returning.method_7939(removed);

                    BundleOps.insertIntoBundle(bundle, returning);
                    int leftover = returning.method_7947();
                    if (leftover > 0) {
                        InventoryOps.insertIntoPlayerInventory(inv, returning);
                    }

                    // Only what went into the bundle counts; a leftover back with the player stays
                    // recorded.
                    int moved = removed - leftover;
                    if (allowed != null) {
                        int allowNow = allowed.getOrDefault(key, 0);
                        allowed.put(key, Math.max(allowNow - moved, 0));
                    }

                    // For example, with recorded 10, the player holds only 6, so 6 are removed;
                    // the bundle takes 4 and 2 go back to the player, leaving recorded at 6.
                    recorded -= moved;
                    if (recorded <= 0) itKey.remove();
                    else e.setValue(recorded);
                }

                // The inventory is marked changed once per bundle source, after all of its keys
                // are handled.
                inv.method_5431();
                if (items.isEmpty()) itSrc.remove();
                continue;
            }

            // Other sources are resolved to a live container at undo time; when that gives null,
            // the tallies stay for a later undo.
            class_1263 container = src.resolve(level, player);
            if (container == null) continue;

            Iterator<Map.Entry<ItemKey, Integer>> itKey = items.entrySet().iterator();
            while (itKey.hasNext()) {
                var e = itKey.next();
                ItemKey key = e.getKey();
                int recorded = (e.getValue() == null) ? 0 : e.getValue();

                if (recorded <= 0) { itKey.remove(); continue; }

                // Determine how many we are allowed to return for this key
                int toMove = recorded;
                if (allowed != null) {
                    int allow = allowed.getOrDefault(key, 0);
                    if (allow <= 0) continue;
                    toMove = Math.min(toMove, allow);
                }

                // We attempt to move toMove back; any overflow goes back into player inventory
                int remaining = toMove;
                // For example, with toMove 20 and a container that takes only 12, round one moves
                // 12 and returns 8 to the player. Round two removes those 8 again, the container
                // takes none, they go back, and the loop breaks with recorded at 8.
                while (remaining > 0) {
                    int removed = InventoryOps.removeMatchingFromPlayerInventory(inv, key.prototypeStack(), remaining);
                    if (removed <= 0) break;

                    class_1799 returning = key.prototypeStack();
                    returning.method_7939(removed);

                    boolean fullyInserted = InventoryOps.insertIntoContainer(container, returning);

                    // Count how many actually went into the container
                    int movedToContainer = removed - returning.method_7947();

                    // If container could NOT take it all, put the overflow back into the player inventory
                    if (!fullyInserted && returning.method_7947() > 0) {
                        InventoryOps.insertIntoPlayerInventory(inv, returning);
                    }

                    if (movedToContainer <= 0) {
                        // Nothing moved into the container this round; avoid infinite loop
                        break;
                    }

                    remaining -= movedToContainer;

                    recorded -= movedToContainer;
                    // The budget is spent only by what reached the container, not by what bounced
                    // back to the player.
                    if (allowed != null) {
                        int allowNow = allowed.getOrDefault(key, 0);
                        allowed.put(key, Math.max(allowNow - movedToContainer, 0));
                    }
                }

                // Leftover tallies stay so a later undo can try again.
                if (recorded <= 0) itKey.remove();
                else e.setValue(recorded);

                System.out.println("[NearbyRecipeBook][PendingPull] undo src=" + src
                        + " key=" + key
                        + " finished remaining=" + recorded
                        + " (recorded=" + toMove + ")");
            }

            if (items.isEmpty()) itSrc.remove();
        }

        System.out.println("[NearbyRecipeBook][PendingPull] undo end player=" + playerId + " " + debugSummary());
    }
}
