// Minecraft stand-in (the game is not served by any registry here): a network packet.
package net.minecraft;

public interface class_2596<T> {}
