// Minecraft stand-in (the game is not served by any registry here): an axis-aligned box, max
// corner excluded.
package net.minecraft;

public record class_238(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
    public boolean contains(class_2338 pos) {
        return pos.x() >= minX && pos.x() < maxX && pos.y() >= minY && pos.y() < maxY
                && pos.z() >= minZ && pos.z() < maxZ;
    }
}
