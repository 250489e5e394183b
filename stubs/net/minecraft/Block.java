// Stand-in for the game's block type: solid or not, with a default state.
package net.minecraft;

import java.util.Map;

public class Block {
    final boolean solid;
    private final class_2680 defaultState;

    Block(boolean solid) {
        this(solid, Map.of());
    }

    Block(boolean solid, Map<IntProperty, Integer> defaults) {
        this.solid = solid;
        this.defaultState = new class_2680(this, defaults);
    }

    public class_2680 method_9564() {
        return defaultState;
    }
}
