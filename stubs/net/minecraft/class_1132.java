// Minecraft stand-in (the game is not served by any registry here): the server a single-player
// client runs in its own process.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_1132 extends MinecraftServer {}
