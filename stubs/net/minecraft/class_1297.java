// Minecraft stand-in (the game is not served by any registry here): an entity in a level; it
// joins the level when made.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private final class_1937 level;
    private final class_2338 pos;
    private final UUID uuid;

    public class_1297(class_1937 level, class_2338 pos) {
        this(level, pos, UUID.randomUUID());
    }

    protected class_1297(class_1937 level, class_2338 pos, UUID uuid) {
        this.level = level;
        this.pos = pos;
        this.uuid = uuid;
        level.entities.add(this);
    }

    public UUID method_5667() { return uuid; }
    public class_2338 method_24515() { return pos; }
    public class_1937 method_73183() { return level; }
}
