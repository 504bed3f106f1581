/*
 * Lets the target class's recipe-placement method (method_61232) fill a recipe from containers
 * around the player and from bundles in the player's inventory, and, when the config enables it,
 * from the player's method_7274 container. Three injections run in order on the same call and
 * thread. At HEAD, the item counts already in the crafting grid go into a ThreadLocal. Just before
 * method_61233, the extra sources are fed into the captured class_9875, the recipe is checked, and
 * the missing ingredients for one craft are moved into the player's inventory, each transfer
 * recorded in a PendingPull. At TAIL, PendingPullManager.undoIfAny runs with the stored grid
 * counts, and the ThreadLocal is cleared.
 */
package com.lansanor.nearby_recipe_book.mixin;

import com.lansanor.nearby_recipe_book.config.NearbyRecipeBookConfig;
import com.lansanor.nearby_recipe_book.internal.BundleOps;
import com.lansanor.nearby_recipe_book.internal.InventoryOps;
import com.lansanor.nearby_recipe_book.internal.ItemKey;
import com.lansanor.nearby_recipe_book.internal.PendingPull;
import com.lansanor.nearby_recipe_book.internal.PendingPullManager;
import com.lansanor.nearby_recipe_book.internal.SourceContainer;
import com.lansanor.nearby_recipe_book.mixin.accessor.ShapelessRecipeAccessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_1263;
import net.minecraft.class_1297;
import net.minecraft.class_1492;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1729;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1856;
import net.minecraft.class_1860;
import net.minecraft.class_1867;
import net.minecraft.class_1869;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2586;
import net.minecraft.class_2955;
import net.minecraft.class_3218;
import net.minecraft.class_8786;
import net.minecraft.class_9695;
import net.minecraft.class_9875;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.spongepowered.asm.mixin.injection.callback.LocalCapture;

@Mixin(class_2955.class)
public abstract class ServerPlaceRecipeMixin {

    /**
     * Fallback radii, used when the config cannot be read or holds a negative value.
     */
    @Unique private static final int RADIUS_XZ = 10;
    @Unique private static final int RADIUS_Y  = 10;
    /**
     * Upper bound applied by clampRadius to any configured radius.
     */
    @Unique private static final int RADIUS_MAX = 32;

    /**
     * Holds the grid counts captured at HEAD until TAIL reads them. Being per-thread, one
     * placement call cannot see another thread's map.
     */
    @Unique
    private static final ThreadLocal<Map<ItemKey, Integer>> NEARBYRB_ALLOWED_UNDO = new ThreadLocal<>();

    @Unique
    private static void log(String msg) {
        // Writes straight to standard output with a fixed prefix, not through a logger.
        System.out.println("[NearbyRecipeBook][Server] " + msg);
    }

    /**
     * Any Throwable from loading the config, such as a null config, falls back to RADIUS_XZ
     * instead of breaking recipe placement.
     */
    @Unique
    private static int getRadiusXZ() {
        try {
            return clampRadius(NearbyRecipeBookConfig.get().radiusXZ, RADIUS_XZ);
        } catch (Throwable ignored) {
            return RADIUS_XZ;
        }
    }

    @Unique
    private static int getRadiusY() {
        try {
            return clampRadius(NearbyRecipeBookConfig.get().radiusY, RADIUS_Y);
        } catch (Throwable ignored) {
            return RADIUS_Y;
        }
    }

    /**
     * A negative value means "use the fallback", and other values are clamped to 0..RADIUS_MAX.
     * With fallback 10: -3 gives 10, 50 gives 32, 7 stays 7.
     */
    @Unique
    private static int clampRadius(int value, int fallback) {
        if (value < 0) return Math.max(fallback, 0);
        return Math.min(Math.max(value, 0), RADIUS_MAX);
    }

    /**
     * Picks the crafting-grid slots out of the two slot lists the target method receives. A slot
     * qualifies when its backing container holds exactly gridW*gridH slots. If none qualify, it
     * falls back to the shorter non-null list.
     */
    @Unique
    private static List<class_1735> collectCraftGridSlots(List<class_1735> primarySlots, List<class_1735> secondarySlots, int gridW, int gridH) {
        int gridSize = Math.max(gridW * gridH, 0);
        // Identity-based set, so a slot object that appears in both lists is kept once, even if
        // the slot type overrides equals.
        Set<class_1735> out = Collections.newSetFromMap(new IdentityHashMap<>());

        addCraftGridSlots(out, primarySlots, gridSize);
        addCraftGridSlots(out, secondarySlots, gridSize);

        if (!out.isEmpty()) {
            return new ArrayList<>(out);
        }

        // Fallback when no container matched the grid size. With lists of 46 and 10 slots, the
        // 10-slot list is returned; if one list is null, the other is used.
        List<class_1735> craftSlots = primarySlots;
        if (secondarySlots != null && (craftSlots == null || secondarySlots.size() < craftSlots.size())) {
            craftSlots = secondarySlots;
        }
        return craftSlots == null ? Collections.emptyList() : craftSlots;
    }

    @Unique
    private static void addCraftGridSlots(Set<class_1735> out, List<class_1735> slots, int gridSize) {
        // A zero or negative grid size matches nothing, which sends the caller to the fallback
        // branch.
        if (slots == null || gridSize <= 0) return;
        for (class_1735 s : slots) {
            if (s == null) continue;
            class_1263 c = s.field_7871;
            // For a 3x3 grid only slots whose container reports 9 slots pass. Slots backed by
            // larger containers are filtered out here.
            if (c == null || c.method_5439() != gridSize) continue;
            out.add(s);
        }
    }

    /**
     * Runs before placement moves anything, so it records what the player had already put in the
     * grid.
     */
    @Inject(method = "method_61232", at = @At("HEAD"))
    private static <I extends class_9695, R extends class_1860<I>> void nearbyRecipeBook$captureAllowedUndoCounts(
            class_2955.class_9840<R> craftingMenuAccess,
            int gridW,
            int gridH,
            List<class_1735> primarySlots,
            List<class_1735> secondarySlots,
            class_1661 inventory,
            class_8786<R> recipeHolder,
            boolean useMaxItems,
            boolean isCreative,
            CallbackInfoReturnable<class_1729.class_9885> cir
    ) {
        try {
            // Keyed by ItemKey rather than stack identity, so equal items in different slots sum
            // into one entry.
            Map<ItemKey, Integer> allowed = new HashMap<>();

            List<class_1735> craftSlots = collectCraftGridSlots(primarySlots, secondarySlots, gridW, gridH);

            // Some paths prepend an output slot; skip it only when exactly one extra slot is present.
            int skip = 0;
            // For a 2x2 grid, a 5-slot list starts at index 1. A list of 4 or of 6 slots starts at
            // index 0.
            if (craftSlots.size() == (gridW * gridH) + 1) {
                skip = 1;
            }

            for (int i = skip; i < craftSlots.size(); i++) {
                class_1735 s = craftSlots.get(i);
                if (s == null) continue;
                class_1799 st = s.method_7677();
                if (st == null || st.method_7960()) continue;
                ItemKey key = ItemKey.of(st);
                // Two slots holding 3 and 5 of the same item give an allowed count of 8 for that
                // key.
                allowed.merge(key, st.method_7947(), Integer::sum);
            }

            NEARBYRB_ALLOWED_UNDO.set(allowed);
        } catch (Throwable ignored) {
            // On any failure no map is left behind, and TAIL then takes the undoIfAny overload
            // without counts.
            NEARBYRB_ALLOWED_UNDO.remove();
        }
    }

    /**
     * Fires just before the target calls method_61233, so the additions to class_9875 are visible
     * to that call. CAPTURE_FAILHARD makes the injection fail loudly if the captured locals no
     * longer match the parameters after cir.
     */
    @Inject(
            method = "method_61232",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_2955;method_61233(Lnet/minecraft/class_8786;Lnet/minecraft/class_9875;)Lnet/minecraft/class_1729$class_9885;",
                    shift = At.Shift.BEFORE
            ),
            locals = LocalCapture.CAPTURE_FAILHARD
    )
    private static <I extends class_9695, R extends class_1860<I>> void nearbyRecipeBook$augmentAndPull(
            class_2955.class_9840<R> craftingMenuAccess,
            int gridW,
            int gridH,
            List<class_1735> primarySlots,
            List<class_1735> secondarySlots,
            class_1661 inventory,
            class_8786<R> recipeHolder,
            boolean useMaxItems,
            boolean isCreative,
            CallbackInfoReturnable<class_1729.class_9885> cir,
            class_2955<R> serverPlaceRecipe,
            class_9875 stackedItemContents
    ) {
        class_1657 player = inventory.field_7546;
        // Only runs when the player's method_73183 is a class_3218. In any other case the original
        // placement proceeds untouched.
        if (!(player.method_73183() instanceof class_3218 level)) return;

        // The short-circuit skips the block scan entirely when the config disables the method_7274
        // container.
        boolean enderNearby = isEnderChestEnabled() && hasNearbyEnderChest(level, player.method_24515());

        // Always create pending before pulling anything
        PendingPullManager.getOrCreate(player, level);

        // Make nearby container and bundle contents visible to the recipe matcher.
        addNearbyContainersToStackedItemContents(level, player.method_24515(), player, stackedItemContents);
        // Stacks inside bundles in the inventory are added too, so the matcher counts them as
        // available.
        BundleOps.addBundleContentsFromInventory(inventory, stackedItemContents);

        if (enderNearby) {
            addEnderChestToStackedItemContents(player, stackedItemContents);
        }

        // The unwrapped recipe is used both for the matcher check and for the per-slot count check
        // below.
        R recipe = recipeHolder.comp_1933();

        // Match must succeed with the updated stackedItemContents
        if (!stackedItemContents.method_61538(recipe, null)) {
            return;
        }

        // Do not pull anything unless base recipe validation passes, includes stack sizes.
        if (!canSatisfyOneCraftFromInvPlusSources(level, player.method_24515(), player, inventory, recipe, gridW, gridH, enderNearby)) {
            return;
        }

        // Fetched again here, and this instance receives every record made while pulling.
        PendingPull pending = PendingPullManager.getOrCreate(player, level);
        pullExactIngredientsForOneCraftBulk(level, player.method_24515(), player, inventory, recipe, gridW, gridH, pending, enderNearby);
    }

    /**
     * Runs after the target's own placement has finished, and only acts when a non-empty
     * PendingPull exists for this player.
     */
    @Inject(method = "method_61232", at = @At("TAIL"))
    private static <I extends class_9695, R extends class_1860<I>> void nearbyRecipeBook$undoLeftoversAfterPlace(
            class_2955.class_9840<R> craftingMenuAccess,
            int gridW,
            int gridH,
            List<class_1735> primarySlots,
            List<class_1735> secondarySlots,
            class_1661 inventory,
            class_8786<R> recipeHolder,
            boolean useMaxItems,
            boolean isCreative,
            CallbackInfoReturnable<class_1729.class_9885> cir
    ) {
        class_1657 player = inventory.field_7546;
        if (!(player.method_73183() instanceof class_3218 level)) return;

        PendingPull pending = PendingPullManager.get(player);
        if (pending == null || pending.isEmpty()) return;

        // A PendingPull from another dimension is cleared without undo, since its recorded sources
        // resolve against this level.
        if (!pending.dimension().equals(level.method_27983())) {
            log("TAIL undo: dimension changed; dropping pending for " + player.method_5820());
            PendingPullManager.clear(player);
            return;
        }

        log("TAIL undo starting: player=" + player.method_5820() + " pending=" + pending.debugSummary());

        // Null when HEAD failed or did not run for this thread, which selects the overload without
        // grid counts.
        Map<ItemKey, Integer> allowed = NEARBYRB_ALLOWED_UNDO.get();
        try {
            if (allowed != null) {
                PendingPullManager.undoIfAny(level, player, inventory, allowed);
            } else {
                PendingPullManager.undoIfAny(level, player, inventory);
            }
        } finally {
            // Cleared in finally so a failing undo does not leave this thread's map for the next
            // placement.
            NEARBYRB_ALLOWED_UNDO.remove();
        }

        PendingPull after = PendingPullManager.get(player);
        log("TAIL undo complete: pendingNow=" + (after == null ? "<cleared>" : after.debugSummary()));
    }

    // ---------------------------------------------------------------------
    // Ender chest support is controlled by the config
    // ---------------------------------------------------------------------
    @Unique
    private static boolean isEnderChestEnabled() {
        // Any Throwable while reading the config disables this source.
        try {
            return NearbyRecipeBookConfig.get().includeEnderChest;
        } catch (Throwable ignored) {
            return false;
        }
    }

    // ---------------------------------------------------------------------
    // Recipe requirements, 1 craft, respects empty slots
    // ---------------------------------------------------------------------

    @Unique
    private static <I extends class_9695> ArrayList<class_1856> getOneCraftIngredientSlots(class_1860<I> recipe, int gridW, int gridH) {
        // Flattens the recipe into one ingredient per non-blank grid position for a single craft.
        // Recipes of any type other than the two handled give an empty list, which makes
        // canSatisfyOneCraftFromInvPlusSources return false and pulling do nothing.
        ArrayList<class_1856> slots = new ArrayList<>();

        if (recipe instanceof class_1869 shaped) {
            int w = shaped.method_8150();
            int h = shaped.method_8158();
            // A recipe wider or taller than the grid yields no slots, so nothing is pulled for it.
            if (w > gridW || h > gridH) return slots;

            List<Optional<class_1856>> ings = shaped.method_61693();
            for (Optional<class_1856> opt : ings) {
                if (opt.isEmpty()) continue;
                class_1856 ing = opt.get();
                // Ingredients for which method_65799 holds are skipped like empty positions and
                // add nothing to the required counts.
                if (ing.method_65799()) continue;
                slots.add(ing);
            }
            return slots;
        }

        if (recipe instanceof class_1867 shapeless) {
            // The ingredient list is read through an accessor mixin on class_1867.
            List<class_1856> ings = ((ShapelessRecipeAccessor) shapeless).nearbyRecipeBook$getIngredients();
            for (class_1856 ing : ings) {
                if (ing == null || ing.method_65799()) continue;
                slots.add(ing);
            }
            return slots;
        }

        return slots;
    }

    /**
     * Only the first InventoryOps.MAIN_SLOTS slots are counted, and bundle contents are not
     * included; callers add those separately.
     */
    @Unique
    private static int countMatchingInInventory(class_1661 inv, class_1856 ing) {
        int count = 0;
        for (int i = 0; i < InventoryOps.MAIN_SLOTS; i++) {
            class_1799 s = inv.method_5438(i);
            if (s.method_7960()) continue;
            if (ing.method_8093(s)) count += s.method_7947();
        }
        return count;
    }

    @Unique
    private static int countMatchingInContainer(class_1263 c, class_1856 ing) {
        int count = 0;
        for (int i = 0; i < c.method_5439(); i++) {
            class_1799 s = c.method_5438(i);
            if (s.method_7960()) continue;
            if (ing.method_8093(s)) count += s.method_7947();
        }
        return count;
    }

    /**
     * Every call rescans the area via getNearbyWorldContainers, so each ingredient checked repeats
     * the block and entity search.
     */
    @Unique
    private static int countMatchingInNearby(class_3218 level, class_2338 center, class_1657 player, class_1856 ing) {
        int count = 0;
        for (SourceContainer sc : getNearbyWorldContainers(level, center)) {
            class_1263 c = sc.resolve(level, player);
            // Sources that cannot be resolved, for example a block entity or entity that is gone,
            // add zero.
            if (c == null) continue;
            count += countMatchingInContainer(c, ing);
        }
        return count;
    }

    /**
     * Reads the player's method_7274 container directly; the block scan only decides whether this
     * is called.
     */
    @Unique
    private static int countMatchingInEnderChest(class_1657 player, class_1856 ing) {
        return countMatchingInContainer(player.method_7274(), ing);
    }

    /**
     * Mutates stack in place. Returns true once it is fully placed; otherwise the count left in
     * stack is what did not fit, and callers rely on that.
     */
    @Unique
    private static boolean insertIntoPlayerInventory(class_1661 inv, class_1799 stack) {
        // Try merge
        for (int i = 0; i < InventoryOps.MAIN_SLOTS; i++) {
            class_1799 cur = inv.method_5438(i);
            if (cur.method_7960()) continue;
            if (!class_1799.method_31577(cur, stack)) continue;

            // Capacity is the smaller of the stack's own limit and the inventory's limit. A slot
            // with 60 of a 64-limit item takes 4 of an incoming 10, leaving 6.
            int max = Math.min(cur.method_7914(), inv.method_5444());
            int space = max - cur.method_7947();
            if (space <= 0) continue;

            int move = Math.min(space, stack.method_7947());
            cur.method_7933(move);
            stack.method_7934(move);
            if (stack.method_7960()) return true;
        }

        // Empty slots
        for (int i = 0; i < InventoryOps.MAIN_SLOTS; i++) {
            class_1799 cur = inv.method_5438(i);
            if (cur.method_7960()) {
                // The remainder goes whole into the first empty slot, found by a second pass,
                // after merging has filled all matching stacks.
                inv.method_5447(i, stack.method_7972());
                stack.method_7939(0);
                return true;
            }
        }

        return false;
    }

    /**
     * Decides whether one craft can be covered by inventory, bundles, nearby containers and, if
     * allowEnder, the method_7274 container. Nothing is moved here.
     */
    @Unique
    private static <I extends class_9695> boolean canSatisfyOneCraftFromInvPlusSources(
            class_3218 level,
            class_2338 center,
            class_1657 player,
            class_1661 inv,
            class_1860<I> recipe,
            int gridW,
            int gridH,
            boolean allowEnder
    ) {
        ArrayList<class_1856> slots = getOneCraftIngredientSlots(recipe, gridW, gridH);
        if (slots.isEmpty()) return false;

        // Keyed by ingredient identity, so only positions sharing the same class_1856 instance sum
        // up. Three positions using one instance require 3.
        IdentityHashMap<class_1856, Integer> required = new IdentityHashMap<>();
        for (class_1856 ing : slots) required.put(ing, required.getOrDefault(ing, 0) + 1);

        for (var e : required.entrySet()) {
            class_1856 ing = e.getKey();
            int req = e.getValue();
            int available =
                    countMatchingInInventory(inv, ing) +
                            BundleOps.countMatchingInBundlesInInventory(inv, ing) +
                            countMatchingInNearby(level, center, player, ing);
            if (allowEnder) available += countMatchingInEnderChest(player, ing);

            // With 1 in the inventory and 2 in a nearby chest, a requirement of 3 passes and 4
            // fails.
            if (available < req) return false;
        }
        return true;
    }

    /**
     * Moves only the shortfall for one craft, in a fixed order: bundles in the inventory, then the
     * method_7274 container when allowed, then world containers in scan order. It stops at the
     * first source whose items no longer fit in the inventory.
     */
    @Unique
    private static <I extends class_9695> void pullExactIngredientsForOneCraftBulk(
            class_3218 level,
            class_2338 center,
            class_1657 player,
            class_1661 inv,
            class_1860<I> recipe,
            int gridW,
            int gridH,
            PendingPull pending,
            boolean allowEnder
    ) {
        ArrayList<class_1856> slots = getOneCraftIngredientSlots(recipe, gridW, gridH);
        if (slots.isEmpty()) return;

        // Same identity-keyed counting as in canSatisfyOneCraftFromInvPlusSources.
        IdentityHashMap<class_1856, Integer> need = new IdentityHashMap<>();
        for (class_1856 ing : slots) need.put(ing, need.getOrDefault(ing, 0) + 1);

        // Subtract what is already in the player's inventory
        for (var e : new ArrayList<>(need.entrySet())) {
            class_1856 ing = e.getKey();
            int req = e.getValue();
            int have = countMatchingInInventory(inv, ing);
            // A requirement of 2 with 5 already in the inventory becomes 0, never negative.
            need.put(ing, Math.max(req - have, 0));
        }

        if (allNeedsSatisfied(need)) return;

        // Pull from bundles first, then containers.
        if (!pullFromBundlesInInventory(inv, need, pending)) return;

        List<SourceContainer> sources = new ArrayList<>();
        // Placed first so it is drained before any world container.
        if (allowEnder) sources.add(SourceContainer.ender());
        sources.addAll(getNearbyWorldContainers(level, center));

        for (SourceContainer sc : sources) {
            if (allNeedsSatisfied(need)) break;
            // A false result means the inventory filled up. The remaining sources are not tried,
            // and the items already moved stay recorded in pending.
            if (!pullFromContainerOnce(sc, level, player, inv, need, pending)) return;
        }
    }

    /**
     * An empty map counts as satisfied.
     */
    @Unique
    private static boolean allNeedsSatisfied(IdentityHashMap<class_1856, Integer> need) {
        for (int v : need.values()) {
            if (v > 0) return false;
        }
        return true;
    }

    /**
     * Moves matching stacks from one source into the inventory until the needs are met. Returns
     * false only when the inventory could not take everything, and true when the source is
     * unresolvable or fully handled.
     */
    @Unique
    private static boolean pullFromContainerOnce(
            SourceContainer source,
            class_3218 level,
            class_1657 player,
            class_1661 inv,
            IdentityHashMap<class_1856, Integer> need,
            PendingPull pending
    ) {
        class_1263 c = source.resolve(level, player);
        // An unresolvable source counts as success, so the caller moves on to the next one.
        if (c == null) return true;

        boolean changed = false;
        for (int slot = 0; slot < c.method_5439(); slot++) {
            class_1799 stack = c.method_5438(slot);
            if (stack.method_7960()) continue;

            // Match to the ingredient that still needs the most of this stack
            class_1856 matched = null;
            int neededCount = 0;

            for (var e : need.entrySet()) {
                int n = e.getValue();
                if (n <= 0) continue;
                class_1856 ing = e.getKey();
                if (!ing.method_8093(stack)) continue;

                // Strict comparison, so on equal remaining needs the first matching entry in the
                // map's iteration order wins.
                if (n > neededCount) {
                    neededCount = n;
                    matched = ing;
                }
            }
            if (matched == null) continue;

            // A need of 5 against a stack of 8 takes 5; a need of 5 against a stack of 3 takes 3.
            int take = Math.min(neededCount, stack.method_7947());
            if (take <= 0) continue;

            class_1799 moving = stack.method_7972();
            moving.method_7939(take);

            // What did not fit stays in the source.
            class_1799 rest = moving.method_7972();
            boolean fits = insertIntoPlayerInventory(inv, rest);
            // rest is mutated by the insert, so take shrinks to what actually landed. Taking 5
            // with room for only 3 leaves take at 3, and 2 stay in the source.
            take -= rest.method_7947();

            log("PULL take=" + take + " item=" + moving.method_7909() + " cntSrc=" + source + " (slot=" + slot + ")");
            // The third argument is the amount actually moved; moving still carries the pre-insert
            // count.
            pending.record(source, moving, take);

            stack.method_7934(take);
            // The shrunken stack is written back with method_5447 so the container sees the
            // change.
            c.method_5447(slot, stack);

            need.put(matched, neededCount - take);
            changed = true;
            // The source is marked changed before the early return, since its slot was already
            // modified.
            if (!fits) {
                c.method_5431();
                return false;
            }

            if (allNeedsSatisfied(need)) break;
        }

        if (changed) c.method_5431();
        return true;
    }

    // ---------------------------------------------------------------------
    // Bundle support
    // ---------------------------------------------------------------------

    @Unique
    private static boolean pullFromBundlesInInventory(class_1661 inv, IdentityHashMap<class_1856, Integer> need, PendingPull pending) {
        // Scans the full method_5439 range, not just InventoryOps.MAIN_SLOTS, so a bundle in any
        // inventory slot is a source.
        for (int slot = 0; slot < inv.method_5439(); slot++) {
            class_1799 bundle = inv.method_5438(slot);
            if (!BundleOps.isBundle(bundle)) continue;

            if (!pullFromBundleOnce(bundle, inv, need, pending, slot)) {
                return false;
            }

            if (allNeedsSatisfied(need)) return true;
        }
        return true;
    }

    @Unique
    private static boolean pullFromBundleOnce(
            class_1799 bundle,
            class_1661 inv,
            IdentityHashMap<class_1856, Integer> need,
            PendingPull pending,
            int slotIndex
    ) {
        // Iterates a copy of the contents, so removing from the bundle during the loop does not
        // disturb the iteration.
        List<class_1799> items = BundleOps.listBundleItemsCopy(bundle);
        if (items.isEmpty()) return true;

        boolean changed = false;

        for (class_1799 stack : items) {
            if (stack.method_7960()) continue;

            class_1856 matched = null;
            int neededCount = 0;

            for (var e : need.entrySet()) {
                int n = e.getValue();
                if (n <= 0) continue;
                class_1856 ing = e.getKey();
                if (!ing.method_8093(stack)) continue;

                if (n > neededCount) {
                    neededCount = n;
                    matched = ing;
                }
            }
            if (matched == null) continue;

            int take = Math.min(neededCount, stack.method_7947());
            if (take <= 0) continue;

            // Remove one stack type up to take
            class_1799 moving = stack.method_7972();
            moving.method_7939(take);

            // removed can be less than take; moving is then resized so the insert and records use
            // the real amount.
            int removed = BundleOps.removeMatchingFromBundle(bundle, stack, take);
            if (removed <= 0) continue;

            moving.method_7939(removed);
            class_1799 rest = moving.method_7972();
            // On failure the part that fit is recorded, the unplaced remainder goes back into the
            // same bundle, and false stops all further pulling.
            if (!insertIntoPlayerInventory(inv, rest)) {
                // If inventory cannot accept all of it, put back what did not fit
                pending.record(SourceContainer.bundle(slotIndex), moving, removed - rest.method_7947());
                BundleOps.insertIntoBundle(bundle, rest);
                return false;
            }

            // Recorded against the bundle's inventory slot so undo can return it there.
            pending.record(SourceContainer.bundle(slotIndex), moving, moving.method_7947());

            // Unlike the container path, the need is reduced by the full removed count, since
            // success here means everything was inserted.
            need.put(matched, neededCount - removed);
            changed = true;

            if (allNeedsSatisfied(need)) break;
        }

        // The inventory, not the bundle, is marked changed, because the bundle lives in an
        // inventory slot.
        if (changed) inv.method_5431();
        return true;
    }

    // ---------------------------------------------------------------------
    // Inventory enhancement
    // ---------------------------------------------------------------------

    @Unique
    private static int addNearbyContainersToStackedItemContents(class_3218 level, class_2338 center, class_1657 player, class_9875 out) {
        // Feeds every non-empty stack of every resolvable nearby source into out. The return value
        // is the number of stacks added, not items.
        int count = 0;
        for (SourceContainer sc : getNearbyWorldContainers(level, center)) {
            class_1263 c = sc.resolve(level, player);
            if (c == null) continue;
            for (int i = 0; i < c.method_5439(); i++) {
                class_1799 s = c.method_5438(i);
                if (s.method_7960()) continue;
                out.method_61541(s);
                count++;
            }
        }
        return count;
    }

    @Unique
    private static int addEnderChestToStackedItemContents(class_1657 player, class_9875 out) {
        // Adds the player's method_7274 contents whatever their position; the caller gates this on
        // the config and block check.
        int count = 0;
        class_1263 ender = player.method_7274();
        for (int i = 0; i < ender.method_5439(); i++) {
            class_1799 stack = ender.method_5438(i);
            if (stack.method_7960()) continue;
            out.method_61541(stack);
            count++;
        }
        return count;
    }

    /**
     * Area scan: block positions within a horizontal circle of radius r and a vertical span of ±y.
     * For r=10, offset (6,8) gives 100 and is kept, while (7,8) gives 113 and is skipped.
     */
    @Unique
    private static List<SourceContainer> getNearbyWorldContainers(class_3218 level, class_2338 center) {
        final int r = getRadiusXZ();
        final int y = getRadiusY();

        // A LinkedHashSet removes duplicate sources and keeps scan order, which sets the pull
        // order.
        Set<SourceContainer> out = new LinkedHashSet<>();
        final int r2 = r * r;

        for (int dy = -y; dy <= y; dy++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (dx * dx + dz * dz > r2) continue;
                    class_2338 p = center.method_10069(dx, dy, dz);

                    class_2586 be = level.method_8321(p);
                    // Only block entities implementing class_1263 count as containers.
                    if (be instanceof class_1263) {
                        out.add(SourceContainer.block(p));
                    }
                }
            }
        }

        // Entity containers: any entity that is itself a container, plus chested horse-like mounts.
        class_238 box = new class_238(
                center.method_10263() - r, center.method_10264() - y, center.method_10260() - r,
                center.method_10263() + r + 1, center.method_10264() + y + 1, center.method_10260() + r + 1);
        // The entity search uses the full square box, not the circle used for blocks. The +1 on
        // the upper bounds covers the far edge block.
        List<class_1297> entities = level.method_8333(null, box,
                e -> e instanceof class_1263
                     || (e instanceof class_1492 h && h.method_6703()));
        for (class_1297 e : entities) {
            if (e instanceof class_1492 h && h.method_6703())
                log("found chested horse entity=" + e.method_5667());
            // Entities are recorded by their method_5667 value, so they are looked up again when
            // resolved.
            out.add(SourceContainer.entity(e.method_5667()));
        }

        return new ArrayList<>(out);
    }

    /**
     * Uses the same circle and height as getNearbyWorldContainers and returns at the first
     * class_2246.field_10443 block state found. The cost is at most (2r+1)² * (2y+1) lookups.
     */
    @Unique
    private static boolean hasNearbyEnderChest(class_3218 level, class_2338 center) {
        final int r = getRadiusXZ();
        final int y = getRadiusY();
        final int r2 = r * r;

        for (int dy = -y; dy <= y; dy++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (dx * dx + dz * dz > r2) continue;
                    class_2338 p = center.method_10069(dx, dy, dz);
                    if (level.method_8320(p).method_27852(class_2246.field_10443)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
