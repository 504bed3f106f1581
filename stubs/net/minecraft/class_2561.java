// Minecraft stand-in (the game is not served by any registry here): a text whose words come from
// the loaded mods' assets/<mod id>/lang/en_us.json, or the key itself when none has it.
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public final class class_2561 {
    private static Map<String, String> language;

    private final String key;

    private class_2561(String key) { this.key = key; }

    public static class_2561 method_43471(String key) { return new class_2561(key); }

    public String getString() { return language().getOrDefault(key, key); }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            for (String modId : FabricLoader.getInstance().getModIds()) {
                // Reads only each loaded mod's en_us.json, once, through the system class loader,
                // and throws on an unreadable file; the game takes its words from the language the
                // player selected.
                InputStream in = ClassLoader.getSystemResourceAsStream("assets/" + modId + "/lang/en_us.json");
                if (in == null) continue;
                try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    language.putAll(new Gson().<Map<String, String>>fromJson(r, new TypeToken<Map<String, String>>() {}.getType()));
                } catch (Exception e) {
                    throw new IllegalStateException("cannot read the lang file of " + modId, e);
                }
            }
        }
        return language;
    }

    @Override
    public String toString() { return getString(); }
}
