/*
 * Builds a YetAnotherConfigLib screen with one category of three options bound to the shared
 * NearbyRecipeBookConfig instance: a toggle for includeEnderChest and sliders for radiusXZ (1 to
 * 32) and radiusY (0 to 32). Labels and descriptions come from translation keys under
 * config.nearby_recipe_book. Saving writes the instance to disk and then reloads it from the file.
 */
package com.lansanor.nearby_recipe_book.config;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionDescription;
import dev.isxander.yacl3.api.YetAnotherConfigLib;
import dev.isxander.yacl3.api.controller.BooleanControllerBuilder;
import dev.isxander.yacl3.api.controller.IntegerSliderControllerBuilder;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public final class NearbyRecipeBookConfigScreen 
{
    /**
     * Prefix for every translation key on this screen, giving keys such as
     * config.nearby_recipe_book.radiusY.desc.
     */
    private static final String MOD_ID = "nearby_recipe_book";

    public static class_437 create(class_437 parent) 
    {
        // Forces the config to load, and the file to be created if absent, before the bindings
        // read it.
        NearbyRecipeBookConfig.get();

        // Each binding's default matches the field default in NearbyRecipeBookConfig, and the
        // slider ranges match the bounds sanitize enforces, so values chosen here are not clamped
        // on save.
        return YetAnotherConfigLib.createBuilder()
            .title(class_2561.method_43471("config." + MOD_ID + ".title"))
            .category(ConfigCategory.createBuilder()
                .name(class_2561.method_43471("config." + MOD_ID + ".category.general"))

                .option(Option.<Boolean>createBuilder()
                    .name(class_2561.method_43471("config." + MOD_ID + ".includeEnderChest"))
                    .description(OptionDescription.of(
                        class_2561.method_43471("config." + MOD_ID + ".includeEnderChest.desc")
                    ))
                    .binding(
                        false,
                        () -> NearbyRecipeBookConfig.get().includeEnderChest,
                        v -> NearbyRecipeBookConfig.get().includeEnderChest = v
                    )
                    .controller(BooleanControllerBuilder::create)
                    .build())

                .option(Option.<Integer>createBuilder()
                    .name(class_2561.method_43471("config." + MOD_ID + ".radiusXZ"))
                    .description(OptionDescription.of(
                        class_2561.method_43471("config." + MOD_ID + ".radiusXZ.desc")
                    ))
                    .binding(
                        10,
                        () -> NearbyRecipeBookConfig.get().radiusXZ,
                        v -> NearbyRecipeBookConfig.get().radiusXZ = v
                    )
                    .controller(opt -> IntegerSliderControllerBuilder.create(opt)
                    .range(1, 32).step(1))
                    .build())

                .option(Option.<Integer>createBuilder()
                    .name(class_2561.method_43471("config." + MOD_ID + ".radiusY"))
                    .description(OptionDescription.of(
                        class_2561.method_43471("config." + MOD_ID + ".radiusY.desc")
                    ))
                    .binding(
                        10,
                        () -> NearbyRecipeBookConfig.get().radiusY,
                        v -> NearbyRecipeBookConfig.get().radiusY = v
                    )
                    .controller(opt -> IntegerSliderControllerBuilder.create(opt)
                    .range(0, 32).step(1))
                    .build())

                .build())
            .save(() -> {
                // The setters write straight onto the cached instance, so saving it persists what
                // the toggle and sliders set.
                NearbyRecipeBookConfig.get().save();
                // Rereading the file just written replaces the cached instance, so later get calls
                // return a new object rather than the one edited above.
                NearbyRecipeBookConfig.invalidateAndReload();
            })
            .build()
            .generateScreen(parent);
    }
}
