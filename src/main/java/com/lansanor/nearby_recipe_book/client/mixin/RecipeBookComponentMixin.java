/*
 * Extends class_507 so that its ingredient tally also counts item stacks found near the player. On
 * the integrated server thread, requestServerSnapshotIfPossible collects stacks from three
 * sources: class_1263 block entities in a cylinder, matching entities in a box and, when enabled
 * and a class_2246.field_10443 block is near, the player's method_7274 inventory. It publishes the
 * result through static volatile fields with a timestamp. The hook after method_7654 in
 * method_2587 feeds a fresh snapshot into field_3090 or requests a new one. The tick hook feeds a
 * snapshot that arrived later and then calls the invokers to refresh; comparing lastSnapshotMs
 * with lastAppliedSnapshotMs keeps it from re-feeding one the update hook already fed.
 */
package com.lansanor.nearby_recipe_book.client.mixin;

import com.lansanor.nearby_recipe_book.config.NearbyRecipeBookConfig;
import com.lansanor.nearby_recipe_book.internal.BundleOps;
import com.lansanor.nearby_recipe_book.mixin.accessor.AbstractHorseAccessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1132;
import net.minecraft.class_1263;
import net.minecraft.class_1297;
import net.minecraft.class_1492;
import net.minecraft.class_1729;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2586;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_507;
import net.minecraft.class_5321;
import net.minecraft.class_746;
import net.minecraft.class_9875;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * All state here is static, so every instance of the target and the queued server task share one
 * snapshot, one in-flight flag and one applied mark.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_507.class)
public abstract class RecipeBookComponentMixin {

    /**
     * Request time of the newest published snapshot; 0 means none yet, which also fails the TTL
     * check on first use because now minus 0 far exceeds 1000.
     */
    @Unique private static volatile long lastSnapshotMs = 0L;
    /**
     * Replaced as a whole by the server task and not filled in place, so the hooks iterate a
     * finished list.
     */
    @Unique private static volatile List<class_1799> snapshotStacks = Collections.emptyList();

    /**
     * Set on the client side before queuing the gather and cleared in the task's finally block, so
     * further requests are dropped while one is pending.
     */
    @Unique private static volatile boolean snapshotInFlight = false;
    @Unique private static final long SNAPSHOT_TTL_MS = 1000L; // 1s “fresh enough” for opening book
    /**
     * Timestamp of the snapshot last fed into field_3090; the tick hook compares it with
     * lastSnapshotMs, and both hooks set it after feeding.
     */
    @Unique private static long lastAppliedSnapshotMs = 0L;
    /**
     * identityHashCode of the last field_1755 seen by the tick hook; stays 0 until the first tick
     * where field_1755 is non-null.
     */
    @Unique private static int lastScreenIdentity = 0;

    @Unique private static int radiusXZ() { return NearbyRecipeBookConfig.get().radiusXZ; }
    @Unique private static int radiusY() { return NearbyRecipeBookConfig.get().radiusY; }
    /**
     * Unlike the radius getters, any Throwable from reading the config becomes false, so the
     * server task carries on without the extra inventory.
     */
    @Unique private static boolean includeEnderChest() {
        try {
            return NearbyRecipeBookConfig.get().includeEnderChest;
        } catch (Throwable t) {
            return false;
        }
    }

    @Shadow protected class_310 field_3091;
    @Final @Shadow private class_9875 field_3090;
    @Final @Shadow protected class_1729 field_3095;

    @Inject(method = "method_2590", at = @At("TAIL"))
    private void nearbyRecipeBook$tickApplySnapshot(CallbackInfo ci) {
        if (this.field_3091 == null || this.field_3091.field_1724 == null) return;
        if (this.field_3091.field_1755 == null) return;

        // A changed identity hash of field_1755 counts as a new screen. Calling the method_2587
        // invoker re-enters addNearbyContainers, which may feed a fresh snapshot and set
        // lastAppliedSnapshotMs before the check below.
        int screenId = System.identityHashCode(this.field_3091.field_1755);
        if (screenId != lastScreenIdentity) {
            lastScreenIdentity = screenId;
            // new screen: rebuild the stacked contents
            this.nearbyRecipeBook$invokeUpdateStackedContents();
        } 

        // Only apply if we have a snapshot and it is newer than what we already applied.
        if (lastSnapshotMs != 0L && lastSnapshotMs != lastAppliedSnapshotMs) {
            int applied = 0;
            for (class_1799 s : snapshotStacks) {
                // Null and method_7960 stacks are skipped and left out of the applied count.
                if (s == null || s.method_7960()) continue;
                this.field_3090.method_61541(s);
                applied++;
            }
            // mark as applied
            lastAppliedSnapshotMs = lastSnapshotMs;

            // IMPORTANT: refresh recipe book UI once so it re-evaluates “can craft”
            this.nearbyRecipeBook$invokeSelectMatchingRecipes();
            // Passes false as resetScroll and reads the current filtering state back through the
            // invoker so the refresh keeps it.
            this.nearbyRecipeBook$invokeUpdateCollections(false, this.nearbyRecipeBook$invokeIsFiltering());

            System.out.println("[NearbyRecipeBook] tick applied snapshot stacks=" + applied);
        }
    }

    // Run every recipe-book update
    // Uses the cached snapshot to avoid any negative UI impacts from heavy server block entity checks
    @Inject(
        method = "method_2587",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1729;method_7654(Lnet/minecraft/class_9875;)V", shift = At.Shift.AFTER)
    )
    private void nearbyRecipeBook$addNearbyContainers(CallbackInfo ci) {
        if (this.field_3091 == null || this.field_3091.field_1724 == null) return;
        if (this.field_3091.field_1755 == null) return;

        long now = System.currentTimeMillis();
        // With a request stamped at 5000 ms, an update at 5800 ms feeds it (800 ≤ 1000), while one
        // at 6100 ms falls through and asks for a new gather.
        if (now - lastSnapshotMs <= SNAPSHOT_TTL_MS) {
            int applied = 0;
            for (class_1799 s : snapshotStacks) {
                if (s == null || s.method_7960()) continue;
                this.field_3090.method_61541(s);
                applied++;
            }

            // This snapshot is now counted, so the tick must not add it again.
            lastAppliedSnapshotMs = lastSnapshotMs;

            // include bundle contents
            applied += BundleOps.addBundleContentsFromInventory(this.field_3091.field_1724.method_31548(), this.field_3090);

            System.out.println("[NearbyRecipeBook] applied snapshot stacks=" + applied);
            // Returning here skips the request, so no new gather starts while the snapshot is
            // still within the TTL.
            return;
        }

        // First open: add bundle stuff immediately, request snapshot, apply later
        BundleOps.addBundleContentsFromInventory(this.field_3091.field_1724.method_31548(), this.field_3090);
        // The gathered snapshot lands later and is fed by the tick hook once lastSnapshotMs
        // differs from lastAppliedSnapshotMs.
        requestServerSnapshotIfPossible(now);
    }

    @Unique
    private void requestServerSnapshotIfPossible(long nowMs) 
    {
        // When method_1576 yields null the request is dropped, and only the bundle contents get
        // added.
        class_1132 server = this.field_3091.method_1576();
        if (server == null) {
            System.out.println("[NearbyRecipeBook] no integrated server; cannot snapshot containers/ender");
            return;
        }
        if (snapshotInFlight) return;
        snapshotInFlight = true;

        // capture data needed from client thread
        class_746 clientPlayer = this.field_3091.field_1724;
        // Dimension key, block position and UUID are read here because the lambda below runs on
        // the server thread and uses them to find the matching level and server player.
        class_5321<class_1937> dimension = clientPlayer.method_73183().method_27983();
        class_2338 center = clientPlayer.method_24515();
        UUID playerUuid = clientPlayer.method_5667();

        server.execute(() -> {
            // gather on server thread (safe for block entities + ender chest)
            try {
                // Returning on a missing level still reaches the finally block, so
                // snapshotInFlight is cleared but nothing is published.
                class_3218 level = server.method_3847(dimension);
                if (level == null) return;

                ArrayList<class_1799> list = new ArrayList<>(256);

                int foundNearby = collectNearbyContainerStacks(level, center, list);

                // only check ender chest if config is on
                int foundEnder = 0;

                if (includeEnderChest() && hasNearbyEnderChest(level, center)) {
                    class_3222 sp = server.method_3760().method_14602(playerUuid);
                    if (sp != null) foundEnder = collectEnderChestStacks(sp, list);
                }

                // The list is published only once complete and before the timestamp, so a hook
                // that sees the new lastSnapshotMs through the volatile read also sees this list.
                // The stamp is the request time, not the finish time.
                snapshotStacks = list;
                lastSnapshotMs = nowMs;

                System.out.println("[NearbyRecipeBook] snapshot collected nearby=" + foundNearby + " ender=" + foundEnder);
            } finally {
                snapshotInFlight = false;
            }
        });
    }

    /**
     * Scans positions in a vertical cylinder of radius radiusXZ and half-height radiusY around
     * center, then entities in the bounding box. It appends method_7972 of each non-empty slot to
     * outStacks and returns how many were appended.
     */
    @Unique
    private static int collectNearbyContainerStacks(class_3218 level, class_2338 center, List<class_1799> outStacks) 
    {
        int r = radiusXZ();
        int y = radiusY();
        int r2 = r * r;
        int nonEmpty = 0;

        for (int dy = -y; dy <= y; dy++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    // Columns outside the circle are skipped: with r = 10, offset (6, 8) gives 100
                    // and is kept, while (7, 8) gives 113 and is skipped.
                    if (dx * dx + dz * dz > r2) 
                    {
                        continue;
                    }

                    class_2338 p = center.method_10069(dx, dy, dz);
                    class_2586 be = level.method_8321(p);
                    if (be instanceof class_1263 container) {
                        int size = container.method_5439();
                        for (int i = 0; i < size; i++) {
                            class_1799 stack = container.method_5438(i);
                            if (stack.method_7960()) continue;
                            outStacks.add(stack.method_7972());
                            nonEmpty++;
                        }
                    }
                }
            }
        }

        // The entity box is the full square prism, not the circle, and each maximum is +1 so the
        // last block is covered: center x 100 with r 10 spans 90 to 111.
        class_238 box = new class_238(
            center.method_10263() - r,
            center.method_10264() - y,
            center.method_10260() - r,
            center.method_10263() + r + 1,
            center.method_10264() + y + 1,
            center.method_10260() + r + 1
        );

        // Passes class_1263 entities and class_1492 entities whose method_6703 is true; && binds
        // tighter than ||.
        List<class_1297> entities = level.method_8333(
            null,
            box,
            candidate ->
            candidate instanceof class_1263
                || candidate instanceof class_1492 chestedHorse && chestedHorse.method_6703()
        );
        for (class_1297 e : entities) {
            if (e instanceof class_1492 chestedHorse && chestedHorse.method_6703()) {
                System.out.println("[NearbyRecipeBook] found chested horse entity=" + e.method_5667());
            }

            class_1263 inventory = null;
            // A class_1263 entity is read directly, a class_1492 is read through the accessor's
            // inventory, and any other entity is skipped.
            if (e instanceof class_1263 container) {
                inventory = container;
            } else if (e instanceof class_1492 horse
                && horse.method_6703()
                && horse instanceof AbstractHorseAccessor accessor) {
                inventory = accessor.nearbyRecipeBook$getInventory();
            }

            if (inventory == null) {
                continue;
            }

            int size = inventory.method_5439();
            for (int i = 0; i < size; i++) {
                class_1799 stack = inventory.method_5438(i);
                if (stack.method_7960()) continue;
                outStacks.add(stack.method_7972());
                nonEmpty++;
            }
        }

        return nonEmpty;
    }

    /**
     * Walks the same cylinder as the container scan and stops at the first block state matching
     * class_2246.field_10443, so method_7274 is read only when such a block is in range.
     */
    @Unique
    private static boolean hasNearbyEnderChest(class_3218 level, class_2338 center) {
        int r = radiusXZ();
        int y = radiusY();
        int r2 = r * r;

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

    /**
     * Appends the non-empty slots of the player's method_7274 inventory and returns their count;
     * it is called only from the server task.
     */
    @Unique
    private static int collectEnderChestStacks(class_3222 player, List<class_1799> outStacks) {
        int nonEmpty = 0;
        class_1263 ender = player.method_7274();
        int size = ender.method_5439();
        for (int i = 0; i < size; i++) {
            class_1799 stack = ender.method_5438(i);
            if (stack.method_7960()) continue;
            outStacks.add(stack.method_7972());
            nonEmpty++;
        }
        return nonEmpty;
    }

    /**
     * These invokers let the tick hook run the target's own refresh steps. The method_2587 one
     * also runs addNearbyContainers, since that hook is injected into the same method.
     */
    @Invoker("method_65072")
    protected abstract void nearbyRecipeBook$invokeSelectMatchingRecipes();

    @Invoker("method_2587")
    protected abstract void nearbyRecipeBook$invokeUpdateStackedContents();

    @Invoker("method_2603")
    protected abstract void nearbyRecipeBook$invokeUpdateCollections(boolean resetScroll, boolean filtering);

    @Invoker("method_62045")
    protected abstract boolean nearbyRecipeBook$invokeIsFiltering();
}
