/*
 * Checks the pull a recipe click makes: how many items it takes and from which sources, and when
 * it takes nothing. The sources are chests within the radius cylinder, bundles, chested horses,
 * and the ender chest when enabled. It also checks how surplus and partial fits are recorded as
 * pending. Each test fills containers, clicks a recipe on the player's inventory menu, and
 * compares the click result with the counts in the grid, the sources and PendingPullManager.
 */
package com.lansanor.nearby_recipe_book;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lansanor.nearby_recipe_book.config.NearbyRecipeBookConfig;
import com.lansanor.nearby_recipe_book.internal.PendingPullManager;
import com.lansanor.nearby_recipe_book.mixin.accessor.AbstractHorseAccessor;

import net.minecraft.class_1492;
import net.minecraft.class_1661;
import net.minecraft.class_1729;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1856;
import net.minecraft.class_2246;
import net.minecraft.class_2595;

import org.junit.jupiter.api.Test;

/** A recipe click pulls what is missing from nearby, and surplus goes back. */
class PlaceRecipeTest extends NearbyTest {
    final class_1661 inventory = player.method_31548();

    /**
     * Returns NOTHING when the recipe was placed and PLACE_GHOST_RECIPE when not all the items
     * were there.
     */
    class_1729.class_9885 click(net.minecraft.class_8786<?> recipe) {
        return player.field_7498.placeRecipe(recipe, inventory);
    }

    void fillMainWithSticksFrom(int slot) {
        // Full stacks of sticks from the given slot to the end of the main inventory leave no
        // empty main slot.
        for (int i = slot; i < class_1661.MAIN_SIZE; i++) inventory.method_5447(i, new class_1799(STICK, 64));
    }

    @Test
    void clickPlacesTheRecipeWithPlanksFromANearbyChest() {
        inventory.method_5447(0, planks(1));
        class_2595 chest = chest(2, 0, 0, planks(10));

        assertEquals(class_1729.class_9885.NOTHING, click(TABLE));
        assertEquals(4, planksInGrid(player.field_7498));
        assertEquals(7, count(chest, PLANKS));
        assertEquals(0, count(inventory, PLANKS));
        assertEquals(3, PendingPullManager.get(player).totalCount());
    }

    @Test
    void chestsOutsideTheCylinderGiveNothing() {
        inventory.method_5447(0, planks(1));
        // At the default radius of 10, x 11 is too far and y 11 is too high. (8, 0, 8) is within
        // 10 on each axis but about 11.3 away horizontally, so the reach is a cylinder, not a box.
        class_2595 tooFar = chest(11, 0, 0, planks(10));
        class_2595 inTheCorner = chest(8, 0, 8, planks(10));
        class_2595 tooHigh = chest(0, 11, 0, planks(10));

        assertEquals(class_1729.class_9885.PLACE_GHOST_RECIPE, click(TABLE));
        assertEquals(30, count(tooFar, PLANKS) + count(inTheCorner, PLANKS) + count(tooHigh, PLANKS));
        assertEquals(1, count(inventory, PLANKS));
    }

    @Test
    void secondClickSendsBackWhatTheGridNoLongerNeeds() {
        inventory.method_5447(0, planks(1));
        class_2595 chest = chest(2, 0, 0, planks(10));
        click(TABLE);

        // Sticks need two planks while the grid holds four, so two go back to the chest (7 to 9)
        // and the pending count falls from 3 to 1.
        click(STICKS);

        assertEquals(2, planksInGrid(player.field_7498));
        assertEquals(0, count(inventory, PLANKS));
        assertEquals(9, count(chest, PLANKS));
        assertEquals(1, PendingPullManager.get(player).totalCount());
    }

    @Test
    void pullsFromABundleAndReturnsIntoIt() {
        inventory.method_5447(0, planks(1));
        // The bundle holds three planks and two sticks. The click takes the three planks and
        // closing puts them back, so its count goes 5, then 2, then 5.
        inventory.method_5447(5, bundleOf(planks(3), new class_1799(STICK, 2)));

        click(TABLE);
        assertEquals(4, planksInGrid(player.field_7498));
        assertEquals(2, countInBundle(inventory.method_5438(5)));

        player.field_7498.method_7595(player);
        assertEquals(5, countInBundle(inventory.method_5438(5)));
        assertEquals(1, count(inventory, PLANKS));
    }

    @Test
    void pullsFromAChestedHorseOnly() {
        // The last argument gives the horse a chest. The other horse's container is filled too, to
        // show that it is still ignored.
        class_1492 withChest = new class_1492(level, ORIGIN.method_10069(3, 0, 0), true);
        class_1492 withoutChest = new class_1492(level, ORIGIN.method_10069(-3, 0, 0), false);
        fill(((AbstractHorseAccessor) withoutChest).nearbyRecipeBook$getInventory(), planks(10));
        fill(((AbstractHorseAccessor) withChest).nearbyRecipeBook$getInventory(), planks(4));

        assertEquals(class_1729.class_9885.NOTHING, click(TABLE));
        assertEquals(0, count(((AbstractHorseAccessor) withChest).nearbyRecipeBook$getInventory(), PLANKS));
        assertEquals(10, count(((AbstractHorseAccessor) withoutChest).nearbyRecipeBook$getInventory(), PLANKS));
    }

    @Test
    void usesTheEnderChestOnlyWhenEnabledAndAnEnderChestBlockIsNear() {
        // Each stage below changes one condition: first the block is present with the setting off,
        // then the setting is on with no block, then both hold.
        fill(player.method_7274(), planks(4));

        level.setBlock(ORIGIN.method_10069(1, 0, 0), class_2246.field_10443, null);
        assertEquals(class_1729.class_9885.PLACE_GHOST_RECIPE, click(TABLE));

        NearbyRecipeBookConfig.get().includeEnderChest = true;
        level.setBlock(ORIGIN.method_10069(1, 0, 0), class_2246.field_10124, null);
        assertEquals(class_1729.class_9885.PLACE_GHOST_RECIPE, click(TABLE));
        assertEquals(4, count(player.method_7274(), PLANKS));

        level.setBlock(ORIGIN.method_10069(1, 0, 0), class_2246.field_10443, null);
        assertEquals(class_1729.class_9885.NOTHING, click(TABLE));
        assertEquals(0, count(player.method_7274(), PLANKS));
    }

    @Test
    void pullsNothingWhenNearbyItemsAreTooFew() {
        inventory.method_5447(0, planks(1));
        // One plank in hand and two nearby make three of the four needed, so nothing moves and
        // nothing is recorded.
        class_2595 chest = chest(2, 0, 0, planks(2));

        assertEquals(class_1729.class_9885.PLACE_GHOST_RECIPE, click(TABLE));
        assertEquals(2, count(chest, PLANKS));
        assertEquals(1, count(inventory, PLANKS));
        assertEquals(0, PendingPullManager.get(player).totalCount());
    }

    @Test
    void pullsNothingForARecipeTooLargeForTheGrid() {
        class_2595 chest = chest(2, 0, 0, planks(10));

        // A 3-wide recipe cannot fit the 2 by 2 inventory grid, so the chest is left alone.
        assertEquals(class_1729.class_9885.PLACE_GHOST_RECIPE, click(shaped("slab", 3, 1, PLANK, PLANK, PLANK)));
        assertEquals(10, count(chest, PLANKS));
    }

    @Test
    void offhandPlanksAreNeitherCountedNorFilledNorTakenBack() {
        // Slot 40 is the offhand, and its five planks are ignored, so all four come from the chest
        // (10 to 6) and all four return on close.
        inventory.method_5447(40, planks(5));
        class_2595 chest = chest(2, 0, 0, planks(10));

        assertEquals(class_1729.class_9885.NOTHING, click(TABLE));
        assertEquals(6, count(chest, PLANKS));

        player.field_7498.method_7595(player);
        assertEquals(10, count(chest, PLANKS));
        assertEquals(5, inventory.method_5438(40).method_7947());
    }

    @Test
    void aFullMainInventoryPullsNothingIntoArmourOrOffhand() {
        fillMainWithSticksFrom(0);
        class_2595 chest = chest(2, 0, 0, planks(10));

        click(TABLE);
        assertEquals(10, count(chest, PLANKS));
        assertEquals(0, count(inventory, PLANKS) + planksInGrid(player.field_7498));
    }

    // An item whose stack holds 3, so a pull of 3 only partly merges into a stack of 1.
    static final class_1792 PEBBLE = new class_1792("pebble", 3);
    static final class_1856 PEBBLES = class_1856.of(PEBBLE);
    static final net.minecraft.class_8786<net.minecraft.class_1869> PEBBLE_BLOCK = shaped("pebble_block", 2, 2, PEBBLES, PEBBLES, PEBBLES, PEBBLES);

    @Test
    void aPullFromAChestThatOnlyPartlyFitsTakesWhatWentIn() {
        // Three more pebbles are needed, but with every other main slot full they can only merge
        // into slot 0, which has room for two. So the chest loses two and two are recorded as
        // pending.
        inventory.method_5447(0, new class_1799(PEBBLE, 1));
        fillMainWithSticksFrom(1);
        class_2595 chest = chest(2, 0, 0, new class_1799(PEBBLE, 3), new class_1799(PEBBLE, 3), new class_1799(PEBBLE, 3));

        click(PEBBLE_BLOCK);
        assertEquals(7, count(chest, PEBBLE));
        assertEquals(2, PendingPullManager.get(player).totalCount());
    }

    @Test
    void aPullFromABundleThatOnlyPartlyFitsTakesWhatWentIn() {
        inventory.method_5447(0, new class_1799(PEBBLE, 1));
        fillMainWithSticksFrom(1);
        // This bundle replaces the sticks in slot 1. Only two of its three pebbles fit into slot
        // 0, so one stays in the bundle.
        inventory.method_5447(1, bundleOf(new class_1799(PEBBLE, 3)));

        click(PEBBLE_BLOCK);
        assertEquals(1, countInBundle(inventory.method_5438(1)));
        assertEquals(2, PendingPullManager.get(player).totalCount());
    }
}
