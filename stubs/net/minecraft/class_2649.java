// Minecraft stand-in (the game is not served by any registry here): the packet with all of a
// menu's slots and the carried stack.
package net.minecraft;

import java.util.List;

public record class_2649(int containerId, int stateId, List<class_1799> items, class_1799 carried)
        implements class_2596<Object> {}
