/*
 * Mixin accessor that lets mod code read a shapeless recipe's ingredient list through the
 * generated nearbyRecipeBook$getIngredients getter.
 */
package com.lansanor.nearby_recipe_book.mixin.accessor;

import java.util.List;

import net.minecraft.class_1856;
import net.minecraft.class_1867;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the ingredient list of a shapeless recipe.
 */
@Mixin(class_1867.class)
public interface ShapelessRecipeAccessor {
    @Accessor("field_9047")
    List<class_1856> nearbyRecipeBook$getIngredients();
}
