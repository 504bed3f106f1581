package com.lansanor.nearby_recipe_book.mixin;

import com.lansanor.nearby_recipe_book.internal.ItemKey;
import com.lansanor.nearby_recipe_book.internal.PendingPullManager;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1657;
import net.minecraft.class_1723;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin that captures the 2×2 crafting-grid contents of the player's inventory menu before it
 * is removed from the player and then calls {@link PendingPullManager#undoIfAnyWithAllowed}
 * with that snapshot, bounding what may be returned by what was in the grid at close time.
 *
 * Remap-safe: uses intermediary method names, no {@code remap=false}.
 */
@Mixin(class_1723.class)
public abstract class InventoryMenuMixin {

    /**
     * Passes the snapshot from HEAD to TAIL within one call on one thread. It is removed at TAIL
     * so a later close on the same thread never sees it.
     */
    @Unique
    private static final ThreadLocal<Map<ItemKey, Integer>> NRB$ALLOWED_ON_CLOSE = new ThreadLocal<>();

    /**
     * The crafting grid is slots 1–4 (slot 0 is the result slot).
     */
    @Unique private static final int CRAFT_START = 1;
    /**
     * Exclusive bound: slots 1 to 4, the four 2×2 grid slots.
     */
    @Unique private static final int CRAFT_END_EXCLUSIVE = 5;

    /**
     * Snapshot the grid contents before {@code removed} runs, for use in
     * {@link #nearbyRecipeBook$undoCraftGridOnClose}.
     */
    @Inject(method = "method_7595", at = @At("HEAD"))
    private void nearbyRecipeBook$captureCraftGridOnClose(class_1657 player, CallbackInfo ci) {
        // Must match the check in the TAIL hook; otherwise a snapshot could be stored and never
        // cleared.
        if (!(player.method_73183() instanceof class_3218)) return;
        class_1723 self = (class_1723) (Object) this;
        Map<ItemKey, Integer> allowed = new HashMap<>();
        for (int slotIdx = CRAFT_START; slotIdx < CRAFT_END_EXCLUSIVE; slotIdx++) {
            class_1735 slot = self.method_7611(slotIdx);
            if (slot == null) continue;
            class_1799 stack = slot.method_7677();
            if (stack.method_7960()) continue;
            // Stacks with the same ItemKey are summed. For example, 2 plus 4 gives an allowance of
            // 6.
            allowed.merge(ItemKey.of(stack), stack.method_7947(), Integer::sum);
        }
        NRB$ALLOWED_ON_CLOSE.set(allowed);
    }

    /**
     * Call {@link PendingPullManager#undoIfAnyWithAllowed} with the pre-close grid snapshot.
     * Only applies on the server side.
     */
    @Inject(method = "method_7595", at = @At("TAIL"))
    private void nearbyRecipeBook$undoCraftGridOnClose(class_1657 player, CallbackInfo ci) {
        if (!(player.method_73183() instanceof class_3218 level)) {
            return;
        }

        Map<ItemKey, Integer> allowed = NRB$ALLOWED_ON_CLOSE.get();
        // Removed before the empty check, so every path that reads the value also clears it.
        NRB$ALLOWED_ON_CLOSE.remove();
        // An empty grid at close leaves nothing to return, so the call is skipped.
        if (allowed == null || allowed.isEmpty()) return;

        PendingPullManager.undoIfAnyWithAllowed(level, player, player.method_31548(), allowed);
    }
}
