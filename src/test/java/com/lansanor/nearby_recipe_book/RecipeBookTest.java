/*
 * Checks which recipes the client recipe book marks as craftable when it counts items outside the
 * player's inventory. Nearby containers and the ender chest count only after the integrated server
 * has run its queued tasks and the book has ticked, while bundles in the client player's inventory
 * count at once. Each test opens a new book once the previous snapshot has gone stale, and a hook
 * before and after each test lets the server and book settle.
 */
package com.lansanor.nearby_recipe_book;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lansanor.nearby_recipe_book.config.NearbyRecipeBookConfig;

import java.util.List;

import net.minecraft.class_1132;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_507;
import net.minecraft.class_746;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The recipe book counts what nearby containers, the ender chest and bundles hold. */
class RecipeBookTest extends NearbyTest {
    class_310 client;
    class_507 book;

    /**
     * Opens a book that lists craftable recipes only, on a new screen, once the mod's last snapshot
     * (kept one second) has gone stale.
     */
    class_507 openBook(class_1132 integratedServer) throws InterruptedException {
        Thread.sleep(1100);
        client = new class_310(integratedServer);
        // The client player has the server player's name and position but its own client level,
        // and chests are placed only in the server level.
        client.field_1724 = new class_746(new class_1937(class_1937.OVERWORLD), ORIGIN, player.method_5820());
        client.field_1755 = new class_437(class_2561.method_43471("Inventory"));
        book = new class_507(client, client.field_1724.field_7498, List.of(TABLE, STICKS), true);
        return book;
    }

    void serverRunsThenBookTicks() {
        server.runTasks();
        book.method_2590();
    }

    @BeforeEach
    @AfterEach
    void settleSnapshot() {
        // A new test instance starts with book null, so this only acts after a test that opened a
        // book.
        if (book != null) serverRunsThenBookTicks();
    }

    @Test
    void nearbyChestItemsCountAfterTheServerRanAndTheBookTicked() throws InterruptedException {
        chest(2, 0, 0, planks(4));
        openBook(server).update();
        // Right after opening, the chest's four planks are not yet counted.
        assertFalse(book.isCraftable(TABLE));
        assertFalse(book.shown().contains(TABLE));

        serverRunsThenBookTicks();
        assertTrue(book.isCraftable(TABLE));
        assertTrue(book.shown().contains(TABLE));
    }

    @Test
    void nearbyItemsCountOnce() throws InterruptedException {
        // Two nearby planks count as two, which is enough for sticks but not for the four-plank
        // table.
        chest(2, 0, 0, planks(2));
        openBook(server).update();
        serverRunsThenBookTicks();

        assertTrue(book.isCraftable(STICKS));
        assertFalse(book.isCraftable(TABLE));
    }

    @Test
    void bundleContentsCountAtOnceWithoutTheServer() throws InterruptedException {
        openBook(server);
        client.field_1724.method_31548().method_5447(0, bundleOf(planks(4)));
        book.update();

        assertTrue(book.isCraftable(TABLE));
    }

    @Test
    void theEnderChestCountsOnlyWhenEnabledAndAnEnderChestBlockIsNear() throws InterruptedException {
        fill(player.method_7274(), planks(4));
        level.setBlock(ORIGIN.method_10069(1, 0, 0), class_2246.field_10443, null);
        openBook(server).update();
        serverRunsThenBookTicks();
        assertFalse(book.isCraftable(TABLE));

        NearbyRecipeBookConfig.get().includeEnderChest = true;
        level.setBlock(ORIGIN.method_10069(1, 0, 0), class_2246.field_10124, null);
        // Reopening after each change makes the book use a fresh snapshot instead of the one taken
        // before the change.
        openBook(server).update();
        serverRunsThenBookTicks();
        assertFalse(book.isCraftable(TABLE));

        level.setBlock(ORIGIN.method_10069(1, 0, 0), class_2246.field_10443, null);
        openBook(server).update();
        serverRunsThenBookTicks();
        assertTrue(book.isCraftable(TABLE));
    }

    @Test
    void withoutAnIntegratedServerOnlyBundlesCount() throws InterruptedException {
        chest(2, 0, 0, planks(4));
        // With no integrated server the chest is not read, so only the bundle's two planks count:
        // enough for sticks, not for the table.
        openBook(null);
        client.field_1724.method_31548().method_5447(0, bundleOf(planks(2)));
        book.update();
        book.method_2590();

        assertTrue(book.isCraftable(STICKS));
        assertFalse(book.isCraftable(TABLE));
    }
}
