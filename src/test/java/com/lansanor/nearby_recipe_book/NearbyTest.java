/*
 * Base class for the tests. For each test instance it builds a fresh server, overworld level and
 * player, and before each test it points the mod's settings at a temporary folder. It also offers
 * helpers to place filled chests, build shaped recipes and bundles, and count items in containers,
 * menus and bundles.
 */
package com.lansanor.nearby_recipe_book;

import com.lansanor.nearby_recipe_book.config.NearbyRecipeBookConfig;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_1132;
import net.minecraft.class_1263;
import net.minecraft.class_1703;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1856;
import net.minecraft.class_1869;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2595;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5537;
import net.minecraft.class_8786;
import net.minecraft.class_9276;
import net.minecraft.class_9334;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** A small world for each test: a server, a level and a player at ORIGIN; settings in a fresh folder. */
abstract class NearbyTest {
    static final class_1792 PLANKS = new class_1792("oak_planks", 64);
    static final class_1792 STICK = new class_1792("stick", 64);
    static final class_1792 BUNDLE = new class_5537("bundle");
    static final class_1856 PLANK = class_1856.of(PLANKS);
    static final class_8786<class_1869> TABLE = shaped("crafting_table", 2, 2, PLANK, PLANK, PLANK, PLANK);
    static final class_8786<class_1869> STICKS = shaped("stick", 1, 2, PLANK, PLANK);
    static final class_2338 ORIGIN = new class_2338(0, 64, 0);
    /**
     * This counter is static, so each new test instance gets a distinct player name such as
     * player1 or player2.
     */
    private static int players;

    final class_1132 server = new class_1132();
    final class_3218 level = new class_3218(server, class_1937.OVERWORLD);
    /**
     * These fields are set per instance, and JUnit makes a new instance for each test method by
     * default, so no world state is shared between tests.
     */
    final class_3222 player = new class_3222(level, ORIGIN, "player" + ++players);

    @BeforeEach
    void freshSettings(@TempDir Path dir) {
        // The reload reads the empty folder and writes a default settings file there, which
        // SettingsTest then deletes or overwrites.
        System.setProperty("fabric.configDir", dir.toString());
        NearbyRecipeBookConfig.invalidateAndReload();
    }

    static class_8786<class_1869> shaped(String id, int width, int height, class_1856... cells) {
        // A null cell becomes an empty Optional, which leaves that grid cell blank, as in the
        // chest recipe with an empty middle.
        return new class_8786<>(id, new class_1869(width, height, Arrays.stream(cells).map(Optional::ofNullable).toList()));
    }

    class_2595 chest(int dx, int dy, int dz, class_1799... stacks) {
        class_2595 chest = new class_2595();
        level.setBlock(ORIGIN.method_10069(dx, dy, dz), class_2246.field_10034, chest);
        fill(chest, stacks);
        return chest;
    }

    static void fill(class_1263 container, class_1799... stacks) {
        // Stacks go into slots 0, 1, 2 and onward in order, and later slots keep what they held.
        for (int i = 0; i < stacks.length; i++) container.method_5447(i, stacks[i]);
    }

    static class_1799 planks(int count) { return new class_1799(PLANKS, count); }

    static class_1799 bundleOf(class_1799... contents) {
        class_1799 bundle = new class_1799(BUNDLE, 1);
        bundle.method_57379(class_9334.field_49650, new class_9276(List.of(contents)));
        return bundle;
    }

    static int count(class_1263 container, class_1792 item) {
        int n = 0;
        for (int i = 0; i < container.method_5439(); i++) {
            class_1799 s = container.method_5438(i);
            // Empty stacks and other items are skipped, so a chest of planks and sticks counts
            // only the planks.
            if (!s.method_7960() && s.method_7909() == item) n += s.method_7947();
        }
        return n;
    }

    static int planksInGrid(class_1703 menu) {
        return menu.method_7602().stream().filter(s -> s.method_7909() == PLANKS).mapToInt(class_1799::method_7947).sum();
    }

    static int countInBundle(class_1799 bundle) {
        int n = 0;
        // Sums every item in the bundle whatever its type, and uses an empty contents value when
        // the component is missing, so 3 planks and 2 sticks count as 5.
        for (class_1799 s : bundle.method_58695(class_9334.field_49650, class_9276.field_49289).method_57421()) n += s.method_7947();
        return n;
    }
}
