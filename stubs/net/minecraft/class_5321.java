// Minecraft stand-in (the game is not served by any registry here): a key naming a registered
// thing, such as a dimension.
package net.minecraft;

public record class_5321<T>(String location) {}
