package com.lansanor.nearby_recipe_book.mixin.accessor;

import net.minecraft.class_1277;
import net.minecraft.class_1496;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the container a horse keeps its items in, so a chested horse's chest can be read.
 */
@Mixin(class_1496.class)
public interface AbstractHorseAccessor {
    @Accessor("field_6962")
    class_1277 nearbyRecipeBook$getInventory();
}
