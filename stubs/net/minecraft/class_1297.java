// Stand-in for the game's entity (class_1297): a position, a box of its size, alive until killed
// or removed.
package net.minecraft;

/**
 * Entity sized by a fixed width, height and eye height, unlike the game, where these come from its
 * entity type and pose.
 */
public class class_1297 {
    private double x, y, z;
    private final double width, height, eyeHeight;
    private boolean alive = true;
    private boolean removed;

    class_1297(double x, double y, double z, double width, double height, double eyeHeight) {
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
        setPos(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void kill() {
        alive = false;
    }

    public void remove() {
        removed = true;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public class_2338 method_24515() {
        return class_2338.method_49637(x, y, z);
    }

    public boolean method_5805() {
        return alive && !removed;
    }

    public boolean method_31481() {
        return removed;
    }

    public class_238 method_5829() {
        return new class_238(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    public class_243 method_33571() {
        return new class_243(x, y + eyeHeight, z);
    }
}
