// Stand-in for the game's player (class_1657): the stacks in its hands and whether it is using an
// item.
package net.minecraft;

public class class_1657 extends class_1297 {
    public class_1799 mainHand = class_1799.EMPTY;
    public class_1799 offHand = class_1799.EMPTY;
    public boolean usingItem;

    class_1657(double x, double y, double z) {
        super(x, y, z, 0.6, 1.8, 1.62);
    }

    public class_1799 method_6047() {
        return mainHand;
    }

    public class_1799 method_6079() {
        return offHand;
    }

    public boolean method_6115() {
        return usingItem;
    }
}
