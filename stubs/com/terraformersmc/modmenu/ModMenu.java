// Stand-in for Mod Menu's own part (not served by any registry here): its config button makes a
// mod's config screen from the mod's "modmenu" entrypoint.
package com.terraformersmc.modmenu;

import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_437;

public final class ModMenu {
    private ModMenu() {}

    /** The config screen of the mod, or null when it has none. */
    public static class_437 openConfigScreen(String modId, class_437 parent) {
        for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class, modId)) {
            class_437 screen = api.getModConfigScreenFactory().create(parent);
            if (screen != null) return screen;
        }
        return null;
    }
}
