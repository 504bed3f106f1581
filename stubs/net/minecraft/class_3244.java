// Minecraft stand-in (the game is not served by any registry here): a player's connection; with no
// network here, what it sends is kept in order.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3244 {
    public final List<class_2596<?>> sent = new ArrayList<>();

    public void method_14364(class_2596<?> packet) { sent.add(packet); }
}
