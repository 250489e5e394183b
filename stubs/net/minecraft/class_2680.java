// Stand-in for the game's block state (class_2680): a block and its property values, equal by value.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public record class_2680(Block block, Map<IntProperty, Integer> values) {
    public Block method_26204() {
        return block;
    }

    /**
     * Only class_2246.field_10124 counts as air here; in the game, cave air and void air are air
     * too.
     */
    public boolean method_26215() {
        return block == class_2246.field_10124;
    }

    public boolean method_27852(Block other) {
        return block == other;
    }

    public boolean method_51367() {
        return block.solid;
    }

    public class_2680 method_11657(IntProperty property, int value) {
        if (!values.containsKey(property) || value < property.min() || value > property.max()) {
            throw new IllegalArgumentException("Cannot set " + property.name() + " to " + value);
        }
        Map<IntProperty, Integer> changed = new HashMap<>(values);
        changed.put(property, value);
        return new class_2680(block, Map.copyOf(changed));
    }
}
