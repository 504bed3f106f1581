// Minecraft stand-in (the game is not served by any registry here): the client, with its player,
// open screen and, in single player, its own server.
package net.minecraft;

public class class_310 {
    public class_746 field_1724;
    public class_437 field_1755;
    private final class_1132 server;

    public class_310(class_1132 server) { this.server = server; }

    public class_1132 method_1576() { return server; }
}
