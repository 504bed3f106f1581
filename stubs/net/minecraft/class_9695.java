// Minecraft stand-in (the game is not served by any registry here): what a recipe is matched against.
package net.minecraft;

public interface class_9695 {}
