// Minecraft stand-in (the game is not served by any registry here): a level, with the blocks,
// block entities and entities placed in it.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class class_1937 {
    public static final class_5321<class_1937> OVERWORLD = new class_5321<>("minecraft:overworld");
    public static final class_5321<class_1937> NETHER = new class_5321<>("minecraft:the_nether");

    private final class_5321<class_1937> dimension;
    private final Map<class_2338, class_2680> states = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();
    final List<class_1297> entities = new ArrayList<>();

    public class_1937(class_5321<class_1937> dimension) { this.dimension = dimension; }

    public class_5321<class_1937> method_27983() { return dimension; }

    /** Places a block, with its block entity or null. */
    public void setBlock(class_2338 pos, class_2248 block, class_2586 blockEntity) {
        states.put(pos, block.defaultState());
        if (blockEntity == null) blockEntities.remove(pos);
        else blockEntities.put(pos, blockEntity);
    }

    public class_2680 method_8320(class_2338 pos) {
        return states.getOrDefault(pos, class_2246.field_10124.defaultState());
    }

    public class_2586 method_8321(class_2338 pos) { return blockEntities.get(pos); }

    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> filter) {
        return entities.stream()
                .filter(e -> e != except && box.contains(e.method_24515()) && filter.test(e))
                .toList();
    }
}
