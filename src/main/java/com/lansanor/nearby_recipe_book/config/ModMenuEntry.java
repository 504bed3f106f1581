/*
 * Registers with Mod Menu a config screen factory that delegates to
 * NearbyRecipeBookConfigScreen.create, which builds the settings screen over the parent it
 * receives.
 */
package com.lansanor.nearby_recipe_book.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class ModMenuEntry implements ModMenuApi 
{
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() 
    {
        return NearbyRecipeBookConfigScreen::create;
    }
}
