/*
 * Checks how the settings file is read, clamped and rewritten. It also checks that the Mod Menu
 * screen shows the mod's labels and writes changes to both the file and the live settings, and
 * that a saved smaller horizontal radius limits which chests a recipe click can reach.
 */
package com.lansanor.nearby_recipe_book;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lansanor.nearby_recipe_book.config.NearbyRecipeBookConfig;
import com.terraformersmc.modmenu.ModMenu;

import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.YetAnotherConfigLib;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.class_1729;
import net.minecraft.class_2595;

import org.junit.jupiter.api.Test;

/** The settings file, and the settings screen opened from Mod Menu. */
class SettingsTest extends NearbyTest {

    JsonObject saved() throws IOException {
        return JsonParser.parseString(Files.readString(NearbyRecipeBookConfig.configPath())).getAsJsonObject();
    }

    static void assertDefaults(NearbyRecipeBookConfig config) {
        assertFalse(config.includeEnderChest);
        assertEquals(10, config.radiusXZ);
        assertEquals(10, config.radiusY);
    }

    @Test
    void aMissingFileIsWrittenWithDefaultsAndOutOfRangeRadiiAreClamped() throws IOException {
        // The file exists after the base class's setup, so deleting it tests the reload that
        // writes defaults.
        Files.delete(NearbyRecipeBookConfig.configPath());
        NearbyRecipeBookConfig.invalidateAndReload();
        assertEquals(10, saved().get("radiusXZ").getAsInt());
        assertDefaults(NearbyRecipeBookConfig.get());

        // 50 is above the maximum of 32 and -3 is below 0, and the saved file shows them clamped
        // to 32 and 0.
        Files.writeString(NearbyRecipeBookConfig.configPath(), "{\"radiusXZ\": 50, \"radiusY\": -3}");
        NearbyRecipeBookConfig.invalidateAndReload();
        // The clamped values are checked only after a save, in the file that the save writes.
        NearbyRecipeBookConfig.get().save();
        assertEquals(32, saved().get("radiusXZ").getAsInt());
        assertEquals(0, saved().get("radiusY").getAsInt());
    }

    @Test
    @SuppressWarnings("unchecked")
    void theModMenuScreenShowsTheModsLabelsAndSavesTheFile() throws IOException {
        YetAnotherConfigLib.Screen screen = (YetAnotherConfigLib.Screen) ModMenu.openConfigScreen("nearby_recipe_book", null);
        assertEquals(List.of("Nearby Recipe Book", "[General]", "Include Ender Chest", "Horizontal Radius", "Vertical Radius"),
                screen.lines().stream().map(line -> line.split(":")[0]).toList());

        List<Option<?>> options = screen.config.categories().get(0).options();
        ((Option<Boolean>) options.get(0)).requestSet(true);
        ((Option<Integer>) options.get(1)).requestSet(4);
        screen.save();

        assertTrue(saved().get("includeEnderChest").getAsBoolean());
        assertEquals(4, saved().get("radiusXZ").getAsInt());
        assertTrue(NearbyRecipeBookConfig.get().includeEnderChest);
        assertEquals(4, NearbyRecipeBookConfig.get().radiusXZ);
    }

    @Test
    void anUnreadableFileIsReplacedWithDefaultsAndAnEmptyOneGivesDefaults() throws IOException {
        // Text that is not JSON gives defaults and the file is rewritten, as the radiusY of 10
        // read back shows.
        Files.writeString(NearbyRecipeBookConfig.configPath(), "{ not json");
        NearbyRecipeBookConfig.invalidateAndReload();
        assertDefaults(NearbyRecipeBookConfig.get());
        assertEquals(10, saved().get("radiusY").getAsInt());

        Files.writeString(NearbyRecipeBookConfig.configPath(), "");
        NearbyRecipeBookConfig.invalidateAndReload();
        assertDefaults(NearbyRecipeBookConfig.get());
    }

    @Test
    void theScanFollowsASavedSmallerRadius() {
        // The chest is three blocks away, so once a radius of 2 is saved and reloaded the click
        // cannot reach it and nothing moves.
        class_2595 chest = chest(3, 0, 0, planks(4));
        NearbyRecipeBookConfig.get().radiusXZ = 2;
        NearbyRecipeBookConfig.get().save();
        NearbyRecipeBookConfig.invalidateAndReload();

        assertEquals(class_1729.class_9885.PLACE_GHOST_RECIPE, player.field_7498.placeRecipe(TABLE, player.method_31548()));
        assertEquals(4, count(chest, PLANKS));
    }
}
