/*
 * Keeps at most one PendingPull per player UUID in a static map, runs its undo on request, and
 * then pushes the player's inventory state to the client. A pull is created by swapAndStartNew or
 * getOrCreate and takes the level's dimension. Undo runs only when the current level has that same
 * dimension; otherwise the pull is discarded without returning anything. After an undo the pull is
 * removed only if nothing remains recorded, so partly returned items can be retried by a later
 * call.
 */
package com.lansanor.nearby_recipe_book.internal;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2596;
import net.minecraft.class_2649;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class PendingPullManager {
    private PendingPullManager() {}

    /**
     * There is one entry per player UUID, and a new pull for the same UUID replaces the old one.
     */
    private static final Map<UUID, PendingPull> PENDING = new HashMap<>();

    /**
     * Swaps out the current pending pull (if any) and starts a new one for this
     * (player, dimension).
     * Returns the old pending pull so the caller can undo/refund it.
     */
    public static PendingPull swapAndStartNew(class_1657 player, class_3218 level) {
        UUID id = player.method_5667();
        // The old pull is null when the player had none, and it is returned already detached from
        // the map.
        PendingPull prev = PENDING.get(id);

        // Start a fresh pending session
        PENDING.put(id, new PendingPull(id, level.method_27983()));

        return prev;
    }

    public static PendingPull get(class_1657 player) {
        return PENDING.get(player.method_5667());
    }

    public static PendingPull getOrCreate(class_1657 player, class_3218 level) {
        // The dimension is taken from level only when a new pull is created; an existing pull
        // keeps its own.
        return PENDING.computeIfAbsent(player.method_5667(), id -> new PendingPull(id, level.method_27983()));
    }

    public static void clear(class_1657 player) {
        PENDING.remove(player.method_5667());
    }

    public static void undoIfAny(class_3218 level, class_1657 player, class_1661 inv) {
        PendingPull pending = PENDING.get(player.method_5667());
        if (pending == null) return;

        // If this pending pull was created in a different dimension, it can't be undone now; drop it.
        if (!pending.dimension().equals(level.method_27983())) {
            clear(player);
            return;
        }

        // Passing null returns everything recorded, with no budget limit.
        pending.undo(level, player, inv, null);

        if (player instanceof class_3222 sp) {
            forceInventoryResync(level, sp);
        }

        if (pending.isEmpty()) clear(player);
    }

    public static void undoIfAny(class_3218 level, class_1657 player, class_1661 inv, Map<ItemKey, Integer> allowed) {
        PendingPull pending = PENDING.get(player.method_5667());
        if (pending == null) return;

        if (!pending.dimension().equals(level.method_27983())) {
            clear(player);
            return;
        }

        // allowed is reduced in place by the undo, so the caller can read the unspent budget
        // afterwards.
        pending.undo(level, player, inv, allowed);

        if (player instanceof class_3222 sp) {
            forceInventoryResync(level, sp);
        }

        if (pending.isEmpty()) clear(player);
    }

    /** Same as undoIfAny with an allowed budget. */
    public static void undoIfAnyWithAllowed(class_3218 level, class_1657 player, class_1661 inv, Map<ItemKey, Integer> allowed) {
        undoIfAny(level, player, inv, allowed);
    }

    /**
     * The resync runs twice: once right away for both menus, field_7498 and field_7512, and again
     * as a task on the server executor for field_7498 only. Every step is wrapped so that any
     * failure is swallowed and cannot break the undo that called it.
     */
    private static void forceInventoryResync(class_3218 level, class_3222 sp) {
        try {
            sp.method_31548().method_5431();

            tryInvokeSendAll(sp.field_7498);
            tryInvokeSendAll(sp.field_7512);

            trySendFullContainerContents(sp, sp.field_7498);
            trySendFullContainerContents(sp, sp.field_7512);

            sp.field_7498.method_7623();
            sp.field_7512.method_7623();
        } catch (Throwable ignored) {}

        try {
            level.method_8503().execute(() -> {
                try {
                    sp.method_31548().method_5431();

                    tryInvokeSendAll(sp.field_7498);

                    trySendFullContainerContents(sp, sp.field_7498);

                    sp.field_7498.method_7623();
                } catch (Throwable ignored) {}
            });
        } catch (Throwable ignored) {}
    }

    private static void tryInvokeSendAll(Object menu) {
        if (menu == null) return;
        try {
            // The method is looked up by name at runtime, and if it is absent the exception is
            // ignored.
            menu.getClass().getMethod("sendAllDataToRemote").invoke(menu);
        } catch (Throwable ignored) {}
    }

    private static void trySendFullContainerContents(class_3222 sp, class_1703 menu) {
        if (sp == null || menu == null || sp.field_13987 == null) return;

        try {
            int containerId = menu.field_7763;

            int stateId;
            try {
                // If the state id cannot be read, 0 is used instead.
                stateId = menu.method_37421();
            } catch (Throwable t) {
                stateId = 0;
            }

            Object items = menu.method_7602();
            class_1799 carried = menu.method_34255();

            Object packet = null;
            // The packet constructor is chosen by its parameter shape, and the first match is
            // used; getConstructors returns constructors in no particular order. The
            // five-parameter form gets false, 0 or null for its third argument, depending on that
            // parameter's type.
            for (Constructor<?> ctor : class_2649.class.getConstructors()) {
                Class<?>[] p = ctor.getParameterTypes();
                try {
                    // (int, int, NonNullList<ItemStack>, ItemStack)
                    if (p.length == 4
                            && p[0] == int.class
                            && p[1] == int.class
                            && class_1799.class.isAssignableFrom(p[3])) {
                        packet = ctor.newInstance(containerId, stateId, items, carried);
                        break;
                    }

                    // (int, int, boolean|int, NonNullList<ItemStack>, ItemStack)
                    if (p.length == 5
                            && p[0] == int.class
                            && p[1] == int.class
                            && class_1799.class.isAssignableFrom(p[4])) {
                        Object extra;
                        if (p[2] == boolean.class) extra = false;
                        else if (p[2] == int.class) extra = 0;
                        else extra = null;

                        packet = ctor.newInstance(containerId, stateId, extra, items, carried);
                        break;
                    }
                } catch (Throwable ignored) {}
            }

            // If no constructor fits or every attempt throws, nothing is sent.
            if (packet == null) return;

            if (packet instanceof class_2596<?> pkt) {
                sp.field_13987.method_14364(pkt);
            }
        } catch (Throwable ignored) {}
    }
}
