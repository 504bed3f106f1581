/*
 * Holds the mod's settings as public fields, loaded lazily from a pretty-printed JSON file in the
 * loader's config directory and kept as one shared instance. get loads on first use,
 * invalidateAndReload rereads the file, and save clamps the radii before writing.
 */
package com.lansanor.nearby_recipe_book.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class NearbyRecipeBookConfig 
{
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "nearby_recipe_book.json";

    private static NearbyRecipeBookConfig instance;

    public boolean includeEnderChest = false;
    public int radiusXZ = 10;
    public int radiusY = 10;

    public static NearbyRecipeBookConfig get() 
    {
        // The first call loads, which may also create the file; later calls return the cached
        // object.
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    public static void invalidateAndReload() 
    {
        instance = load();
    }

    public static Path configPath() 
    {
        return FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
    }

    public static NearbyRecipeBookConfig load() 
    {
        Path path = configPath();
        // A missing file is created holding the defaults false, 10 and 10.
        if (!Files.exists(path)) {
            NearbyRecipeBookConfig cfg = new NearbyRecipeBookConfig();
            cfg.save();
            return cfg;
        }

        try (Reader r = Files.newBufferedReader(path)) {
            NearbyRecipeBookConfig cfg = GSON.fromJson(r, NearbyRecipeBookConfig.class);
            // Gson yields null for an empty file, so defaults are used then; this path clamps
            // without writing.
            if (cfg == null) cfg = new NearbyRecipeBookConfig();
            cfg.sanitize();
            return cfg;
        } catch (Exception ignored) {
            NearbyRecipeBookConfig cfg = new NearbyRecipeBookConfig();
            cfg.save();
            return cfg;
        }
    }

    public void save() 
    {
        sanitize();
        Path path = configPath();
        try {
            Files.createDirectories(path.getParent());
            try (Writer w = Files.newBufferedWriter(path)) {
                GSON.toJson(this, w);
            }
        } catch (IOException ignored) {}
    }

    /**
     * Clamps radiusXZ to 1..32 and radiusY to 0..32, so 50 becomes 32 and -3 becomes 0; these are
     * the same bounds as the screen's sliders.
     */
    private void sanitize() 
    {
        if (radiusXZ < 1) radiusXZ = 1;
        if (radiusXZ > 32) radiusXZ = 32;

        if (radiusY < 0) radiusY = 0;
        if (radiusY > 32) radiusY = 32;
    }
}
