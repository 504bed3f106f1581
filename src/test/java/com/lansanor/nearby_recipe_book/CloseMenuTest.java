/*
 * Checks that planks pulled by a recipe click go back when the inventory or a crafting table
 * closes. It also checks what stays recorded in PendingPullManager when the grid was partly
 * emptied, when the close happens in another dimension, and when the chest has too little room.
 */
package com.lansanor.nearby_recipe_book;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lansanor.nearby_recipe_book.internal.PendingPullManager;

import net.minecraft.class_1714;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2595;
import net.minecraft.class_2649;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/** Closing the inventory or the crafting table gives pulled items back. */
class CloseMenuTest extends NearbyTest {
    class_2595 chest;

    /**
     * One plank in hand plus ten in the chest means the click pulls three, which leaves the chest
     * at 7 and 3 pending.
     */
    void placeTableWithThreePulled() {
        player.method_31548().method_5447(0, planks(1));
        chest = chest(2, 0, 0, planks(10));
        player.field_7498.placeRecipe(TABLE, player.method_31548());
    }

    @Test
    void closingTheInventoryReturnsPullsAndResendsTheMenus() {
        placeTableWithThreePulled();
        player.field_13987.sent.clear();

        player.field_7498.method_7595(player);

        assertEquals(10, count(chest, PLANKS));
        assertEquals(1, count(player.method_31548(), PLANKS));
        assertNull(PendingPullManager.get(player));
        // Container 0 is the player's inventory menu, and its contents must be sent again.
        assertTrue(player.field_13987.sent.stream().anyMatch(p -> p instanceof class_2649 c && c.containerId() == 0));
    }

    @Test
    void closingTheCraftingTableReturnsPulls() {
        class_1714 table = new class_1714(1);
        player.field_7512 = table;
        player.method_31548().method_5447(0, planks(1));
        chest = chest(2, 0, 0, planks(10));

        // Eight planks are needed with the middle cell empty: one comes from the inventory and
        // seven from the chest, which drops to 3.
        table.placeRecipe(shaped("chest", 3, 3, PLANK, PLANK, PLANK, PLANK, null, PLANK, PLANK, PLANK, PLANK), player.method_31548());
        assertEquals(8, planksInGrid(table));
        assertEquals(3, count(chest, PLANKS));

        table.method_7595(player);
        assertEquals(10, count(chest, PLANKS));
        assertEquals(1, count(player.method_31548(), PLANKS));
    }

    @Test
    void onlyWhatTheGridHeldAtCloseGoesBack() {
        placeTableWithThreePulled();
        // With two of the four planks left in the grid, both go back to the chest as pulled planks
        // and one pull stays pending, so the player's own plank is not returned.
        player.field_7498.method_7611(1).set(class_1799.field_8037);
        player.field_7498.method_7611(2).set(class_1799.field_8037);

        player.field_7498.method_7595(player);

        assertEquals(9, count(chest, PLANKS));
        assertEquals(0, count(player.method_31548(), PLANKS));
        assertEquals(1, PendingPullManager.get(player).totalCount());
    }

    @Test
    void aPullFromAnotherDimensionIsDroppedAndNothingMoves() {
        placeTableWithThreePulled();
        // This player has the same name as player, so its close finds that pending pull. Because
        // the level differs, the pull is dropped and the grid's planks go to this player's
        // inventory.
        class_3222 inNether = new class_3222(new class_3218(server, class_1937.NETHER), ORIGIN, player.method_5820());
        inNether.field_7498.method_7611(1).set(planks(3));

        inNether.field_7498.method_7595(inNether);

        assertNull(PendingPullManager.get(player));
        assertEquals(7, count(chest, PLANKS));
        assertEquals(3, count(inNether.method_31548(), PLANKS));
    }

    @Test
    void aContainerThatTakesOnlyPartLeavesTheRestPending() {
        placeTableWithThreePulled();
        // Slot 0 holds 62 planks and sticks fill every other slot, which leaves room for exactly
        // two more planks.
        chest.method_5447(0, planks(62));
        for (int i = 1; i < chest.method_5439(); i++) chest.method_5447(i, new class_1799(STICK, 64));
        chest.changed = false;

        player.field_7498.method_7595(player);

        assertTrue(chest.changed);
        assertEquals(64, count(chest, PLANKS));
        // The chest takes two planks, the third pulled plank and the player's own go to the
        // inventory, and one pull stays pending.
        assertEquals(1 + 1, count(player.method_31548(), PLANKS));
        assertEquals(1, PendingPullManager.get(player).totalCount());
    }
}
