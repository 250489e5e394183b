// Stand-in for the game's dropped item entity (class_1542).
package net.minecraft;

public class class_1542 extends class_1297 {
    private final class_1799 stack;

    public class_1542(double x, double y, double z, class_1799 stack) {
        super(x, y, z, 0.25, 0.25, 0.2);
        this.stack = stack;
    }

    public class_1799 method_6983() {
        return stack;
    }
}
