// Stand-in for the game's block position (class_2338): integer x, y, z, equal by value.
package net.minecraft;

/**
 * Unlike the game's block position, this is a record, so x(), y() and z() exist only here, and y
 * has no method_10264 getter.
 */
public record class_2338(int x, int y, int z) {
    public int method_10263() {
        return x;
    }

    public int method_10260() {
        return z;
    }

    public class_2338 method_10084() {
        return new class_2338(x, y + 1, z);
    }

    public class_2338 method_10074() {
        return new class_2338(x, y - 1, z);
    }

    public class_2338 method_10095() {
        return new class_2338(x, y, z - 1);
    }

    public class_2338 method_10072() {
        return new class_2338(x, y, z + 1);
    }

    public class_2338 method_10078() {
        return new class_2338(x + 1, y, z);
    }

    public class_2338 method_10067() {
        return new class_2338(x - 1, y, z);
    }

    public static class_2338 method_49637(double x, double y, double z) {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public static class_2338 method_49638(class_243 point) {
        return method_49637(point.x(), point.y(), point.z());
    }
}
