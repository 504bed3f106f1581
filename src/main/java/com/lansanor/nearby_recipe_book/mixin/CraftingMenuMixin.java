package com.lansanor.nearby_recipe_book.mixin;

import com.lansanor.nearby_recipe_book.internal.ItemKey;
import com.lansanor.nearby_recipe_book.internal.PendingPullManager;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1657;
import net.minecraft.class_1714;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin that captures the crafting-grid contents of the 3×3 crafting table menu before it is
 * removed from the player and then calls {@link PendingPullManager#undoIfAnyWithAllowed} with
 * that snapshot.
 *
 * <p>Uses the same snapshot strategy as {@link InventoryMenuMixin}.
 *
 * Remap-safe: uses intermediary method names, no {@code remap=false}.
 */
@Mixin(class_1714.class)
public abstract class CraftingMenuMixin {

    /**
     * Carries the snapshot from the HEAD hook to the TAIL hook of the same call. It is static but
     * per-thread, and it is cleared at TAIL so it cannot reach the next menu closed on this
     * thread.
     */
    @Unique
    private static final ThreadLocal<Map<ItemKey, Integer>> NRB$ALLOWED_ON_CLOSE = new ThreadLocal<>();

    /**
     * The crafting grid is slots 1–9 (slot 0 is the result slot).
     */
    @Unique private static final int CRAFT_START = 1;
    /**
     * Exclusive bound: slots 1 to 9, nine grid slots.
     */
    @Unique private static final int CRAFT_END_EXCLUSIVE = 10;

    /**
     * Snapshot the grid contents before {@code removed} runs, for use in
     * {@link #nearbyRecipeBook$onRemoved}.
     */
    @Inject(method = "method_7595", at = @At("HEAD"))
    private void nearbyRecipeBook$captureCraftGridOnClose(class_1657 player, CallbackInfo ci) {
        // The TAIL hook uses the same server-side check, so a snapshot is set only when it will
        // also be read and cleared.
        if (!(player.method_73183() instanceof class_3218)) return;
        // The cast goes through Object because the mixin class is not a subtype of the target at
        // compile time.
        class_1714 self = (class_1714) (Object) this;
        Map<ItemKey, Integer> allowed = new HashMap<>();
        for (int slotIdx = CRAFT_START; slotIdx < CRAFT_END_EXCLUSIVE; slotIdx++) {
            class_1735 slot = self.method_7611(slotIdx);
            if (slot == null) continue;
            class_1799 stack = slot.method_7677();
            if (stack.method_7960()) continue;
            // Counts are summed per ItemKey. For example, 3 and 5 of the same item in two slots
            // give 8.
            allowed.merge(ItemKey.of(stack), stack.method_7947(), Integer::sum);
        }
        NRB$ALLOWED_ON_CLOSE.set(allowed);
    }

    /**
     * Call {@link PendingPullManager#undoIfAnyWithAllowed} with the pre-close grid snapshot.
     * Only applies on the server side.
     */
    @Inject(method = "method_7595", at = @At("TAIL"))
    private void nearbyRecipeBook$onRemoved(class_1657 player, CallbackInfo ci) {
        if (!(player.method_73183() instanceof class_3218 serverLevel)) {
            return;
        }

        Map<ItemKey, Integer> allowed = NRB$ALLOWED_ON_CLOSE.get();
        // Cleared before the early return, so an empty or unused snapshot never lingers.
        NRB$ALLOWED_ON_CLOSE.remove();
        if (allowed == null || allowed.isEmpty()) return;

        // By TAIL the grid may already be emptied, which is why the bound comes from the HEAD
        // snapshot.
        PendingPullManager.undoIfAnyWithAllowed(serverLevel, player, player.method_31548(), allowed);
    }
}
