// Minecraft stand-in (the game is not served by any registry here): the data a block keeps beside
// its state.
package net.minecraft;

public abstract class class_2586 {}
