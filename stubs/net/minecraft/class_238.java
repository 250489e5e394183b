// Stand-in for the game's axis-aligned box (class_238).
package net.minecraft;

/**
 * Corners stay as given, unlike the game's box, whose constructor orders each min/max pair.
 */
public record class_238(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
    public class_238 method_1014(double by) {
        return new class_238(minX - by, minY - by, minZ - by, maxX + by, maxY + by, maxZ + by);
    }

    public static class_238 method_30048(class_243 centre, double dx, double dy, double dz) {
        return new class_238(centre.x() - dx / 2, centre.y() - dy / 2, centre.z() - dz / 2,
                centre.x() + dx / 2, centre.y() + dy / 2, centre.z() + dz / 2);
    }

    boolean intersects(class_238 other) {
        return minX < other.maxX && maxX > other.minX && minY < other.maxY && maxY > other.minY
                && minZ < other.maxZ && maxZ > other.minZ;
    }
}
