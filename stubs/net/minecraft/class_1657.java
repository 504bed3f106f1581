// Minecraft stand-in (the game is not served by any registry here): a player, with inventory,
// ender chest and menus. A player's UUID follows from the name, as offline players' do.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class class_1657 extends class_1297 {
    private final String name;
    private final class_1661 inventory = new class_1661(this);
    private final class_1277 enderChest = new class_1277(27);
    public final class_1723 field_7498 = new class_1723();
    public class_1703 field_7512 = field_7498;

    public class_1657(class_1937 level, class_2338 pos, String name) {
        super(level, pos, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.name = name;
    }

    public class_1661 method_31548() { return inventory; }
    public class_1277 method_7274() { return enderChest; }
    public String method_5820() { return name; }
}
