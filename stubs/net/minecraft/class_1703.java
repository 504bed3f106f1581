// Minecraft stand-in (the game is not served by any registry here): a container menu, the slots a
// screen shows.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1703 {
    public final int field_7763;
    private final List<class_1735> slots = new ArrayList<>();
    private int stateId;

    protected class_1703(int containerId) { this.field_7763 = containerId; }

    protected class_1735 addSlot(class_1735 slot) {
        slots.add(slot);
        return slot;
    }

    public class_1735 method_7611(int index) { return slots.get(index); }

    public List<class_1799> method_7602() {
        return slots.stream().map(class_1735::method_7677).toList();
    }

    /** The stack on the cursor; nothing here carries one. */
    public class_1799 method_34255() { return class_1799.field_8037; }

    public int method_37421() { return stateId; }

    /** Sends changed slots to the client: with no client copy here, only the state id moves on. */
    public void method_7623() { stateId++; }
}
