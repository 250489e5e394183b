// Stand-in for the game's light block class (class_6089): its level property, 15 by default.
package net.minecraft;

import java.util.Map;

public class class_6089 extends Block {
    public static final IntProperty field_31187 = new IntProperty("level", 0, 15);

    class_6089() {
        super(false, Map.of(field_31187, 15));
    }
}
