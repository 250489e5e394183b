// Stand-in for the game's world (class_1937): the block state of every position it was given (air
// elsewhere), its entities, its time in ticks and its lighting provider.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class class_1937 {
    public final Map<class_2338, class_2680> blocks = new HashMap<>();
    public final List<class_1297> entities = new ArrayList<>();
    private final LightingProvider lightingProvider = new LightingProvider();
    private long time;

    public void tick() {
        time++;
    }

    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, class_2246.field_10124.method_9564());
    }

    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        blocks.put(pos, state);
        // Flags are ignored and true is always returned here, while the game's version acts on the
        // flags and can return false.
        return true;
    }

    public boolean method_8608() {
        return false;
    }

    public long method_75260() {
        return time;
    }

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        return entities.stream()
                .filter(entity -> type.isInstance(entity) && !entity.method_31481() && entity.method_5829().intersects(box))
                .map(type::cast)
                .filter(predicate)
                .collect(Collectors.toCollection(ArrayList::new));
    }

    public LightingProvider method_22336() {
        return lightingProvider;
    }
}
