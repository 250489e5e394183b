// Stand-in for the game's vector of doubles (class_243).
package net.minecraft;

public record class_243(double x, double y, double z) {
    public double method_1022(class_243 other) {
        return Math.sqrt((x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z));
    }

    public static class_243 method_24953(class_2338 pos) {
        return new class_243(pos.x() + 0.5, pos.y() + 0.5, pos.z() + 0.5);
    }

    public static class_243 method_24954(class_2338 pos) {
        return new class_243(pos.x(), pos.y(), pos.z());
    }
}
