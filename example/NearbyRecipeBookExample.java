// Example: plays the game's part around the mod, using the stand-ins in stubs/. Run it with the
// loader's agent (see README): a player beside a chest clicks a recipe, closes the inventory, opens
// the recipe book and then the mod's settings screen.
import com.terraformersmc.modmenu.ModMenu;

import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.YetAnotherConfigLib;

import java.nio.file.Files;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_1132;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1856;
import net.minecraft.class_1869;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2595;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_437;
import net.minecraft.class_507;
import net.minecraft.class_746;
import net.minecraft.class_8786;

import com.lansanor.nearby_recipe_book.config.NearbyRecipeBookConfig;

/**
 * Runs one scripted session from top to bottom and prints the grid, inventory and chest after each
 * step, so the output matches what the tests assert.
 */
public final class NearbyRecipeBookExample {
    public static void main(String[] args) throws Exception {
        // The second argument is the stack limit, so one stack of planks holds up to 64.
        class_1792 planks = new class_1792("oak_planks", 64);
        class_1856 plank = class_1856.of(planks);
        // A 2 by 2 shaped recipe with a plank in every cell needs four planks, and the player
        // holds one, so three must come from the chest.
        class_8786<class_1869> craftingTable = new class_8786<>("crafting_table",
                new class_1869(2, 2, List.of(Optional.of(plank), Optional.of(plank), Optional.of(plank), Optional.of(plank))));

        class_1132 server = new class_1132();
        class_3218 level = new class_3218(server, class_1937.OVERWORLD);
        class_2338 standing = new class_2338(0, 64, 0);
        class_3222 player = new class_3222(level, standing, "Alex");
        class_2595 chest = new class_2595();
        // The chest sits two blocks along x from the player, inside the default horizontal radius
        // of 10, so the click below can draw from it.
        level.setBlock(standing.method_10069(2, 0, 0), class_2246.field_10034, chest);
        chest.method_5447(0, new class_1799(planks, 10));
        player.method_31548().method_5447(0, new class_1799(planks, 1));
        show("start", player, chest);

        // On success the click returns NOTHING, and the grid then holds four planks, the chest
        // seven, and the mod records three planks as pulled.
        System.out.println("> click crafting_table in the recipe book: " + player.field_7498.placeRecipe(craftingTable, player.method_31548()));
        show("after the click", player, chest);

        System.out.println("> close the inventory screen");
        // Closing the menu sends the three pulled planks back to the chest and the player's own
        // plank back to the inventory, giving 10 and 1.
        player.field_7498.method_7595(player);
        show("after closing", player, chest);
        System.out.println("  packets sent to the player: " + player.field_13987.sent.size());

        System.out.println("> open the recipe book (empty-handed player, planks in the chest)");
        class_310 client = new class_310(server);
        client.field_1724 = new class_746(new class_1937(class_1937.OVERWORLD), standing, "Alex");
        client.field_1755 = new class_437(class_2561.method_43471("Inventory"));
        // The last argument false lists every recipe, not only the craftable ones.
        class_507 book = new class_507(client, client.field_1724.field_7498, List.of(craftingTable), false);
        book.update();
        // This prints false, because the chest's planks only count once the integrated server has
        // run its queued tasks and the book has ticked.
        System.out.println("  craftable right after opening: " + book.isCraftable(craftingTable));
        server.runTasks();
        book.method_2590();
        System.out.println("  craftable after the server ran and the book ticked: " + book.isCraftable(craftingTable));

        System.out.println("> open the settings screen from Mod Menu");
        YetAnotherConfigLib.Screen screen = (YetAnotherConfigLib.Screen) ModMenu.openConfigScreen("nearby_recipe_book", null);
        screen.lines().forEach(line -> System.out.println("  " + line));
        @SuppressWarnings("unchecked")
        Option<Integer> radiusXZ = (Option<Integer>) screen.config.categories().get(0).options().get(1);
        // 12 lies inside the 0 to 32 range the setting is clamped to, so it is saved as given.
        radiusXZ.requestSet(12);
        screen.save();
        System.out.println("  saved " + NearbyRecipeBookConfig.configPath() + ":");
        System.out.println(Files.readString(NearbyRecipeBookConfig.configPath()));
    }

    private static void show(String when, class_3222 player, class_2595 chest) {
        System.out.println("  " + when + ": grid=" + player.field_7498 + " inventory=" + player.method_31548() + " chest=" + chest);
    }
}
