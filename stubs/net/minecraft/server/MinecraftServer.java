// Minecraft stand-in (the game is not served by any registry here): a server with its levels,
// players and a queue of tasks that its thread runs.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5321;

public class MinecraftServer {
    private final Map<class_5321<class_1937>, class_3218> levels = new HashMap<>();
    private final class_3324 playerList = new class_3324();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public void addLevel(class_3218 level) { levels.put(level.method_27983(), level); }

    public class_3218 method_3847(class_5321<class_1937> dimension) { return levels.get(dimension); }

    public class_3324 method_3760() { return playerList; }

    public void execute(Runnable task) { tasks.add(task); }

    /** What the server thread does between ticks: runs the queued tasks. */
    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }
}
