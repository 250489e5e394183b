// Stand-in for the game's registry: values under their ids, and a default value for an id it does
// not hold.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class Registry<T> {
    private final Map<class_2960, T> byId = new HashMap<>();
    private final Map<T, class_2960> ids = new HashMap<>();
    private final class_2960 defaultId;

    Registry(String defaultId) {
        this.defaultId = class_2960.method_60654(defaultId);
    }

    T register(String id, T value) {
        class_2960 key = class_2960.method_60654(id);
        byId.put(key, value);
        ids.put(value, key);
        return value;
    }

    public class_2960 method_10221(T value) {
        // Unregistered values give null here, while the game's defaulted registries give the
        // default id.
        return ids.get(value);
    }

    public T method_63535(class_2960 id) {
        return byId.getOrDefault(id, byId.get(defaultId));
    }
}
