// Minecraft stand-in (the game is not served by any registry here): a player on the server, with
// its connection; it joins the server's player list when made.
package net.minecraft;

public class class_3222 extends class_1657 {
    public class_3244 field_13987 = new class_3244();

    public class_3222(class_3218 level, class_2338 pos, String name) {
        super(level, pos, name);
        level.method_8503().method_3760().add(this);
    }

    @Override
    public class_3218 method_73183() { return (class_3218) super.method_73183(); }
}
