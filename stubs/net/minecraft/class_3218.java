// Minecraft stand-in (the game is not served by any registry here): a level on the server.
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;

    public class_3218(MinecraftServer server, class_5321<class_1937> dimension) {
        super(dimension);
        this.server = server;
        server.addLevel(this);
    }

    public MinecraftServer method_8503() { return server; }

    public class_1297 method_66347(UUID id) {
        return entities.stream().filter(e -> e.method_5667().equals(id)).findFirst().orElse(null);
    }
}
