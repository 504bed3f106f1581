// Minecraft stand-in (the game is not served by any registry here): the recipe book beside a
// crafting grid; it counts what the player has and marks the recipes that can be crafted.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_507 {
    protected class_310 field_3091;
    private final class_9875 field_3090 = new class_9875();
    protected final class_1729 field_3095;
    private final List<class_8786<?>> recipes;
    private final List<class_8786<?>> craftable = new ArrayList<>();
    private List<class_8786<?>> shown = List.of();
    private final boolean filtering;

    public class_507(class_310 client, class_1729 menu, List<class_8786<?>> recipes, boolean filtering) {
        this.field_3091 = client;
        this.field_3095 = menu;
        this.recipes = recipes;
        this.filtering = filtering;
    }

    /** The book opens, or what the player holds changed. */
    public void update() {
        method_2587();
    }

    private void method_2587() {
        field_3090.clear();
        field_3091.field_1724.method_31548().fillStackedContents(field_3090);
        field_3095.method_7654(field_3090);
        method_65072();
        method_2603(false, method_62045());
    }

    /** The client's tick: the book itself has nothing to do in it here. */
    public void method_2590() {}

    private void method_65072() {
        craftable.clear();
        for (class_8786<?> recipe : recipes) {
            if (field_3090.method_61538(recipe.comp_1933(), null)) craftable.add(recipe);
        }
    }

    private void method_2603(boolean resetScroll, boolean filtering) {
        shown = filtering ? List.copyOf(craftable) : List.copyOf(recipes);
    }

    private boolean method_62045() { return filtering; }

    public boolean isCraftable(class_8786<?> recipe) { return craftable.contains(recipe); }

    public List<class_8786<?>> shown() { return shown; }
}
