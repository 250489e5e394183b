// Stand-in for the game's lighting provider: records every position sent to it for a recheck.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class LightingProvider {
    public final List<class_2338> checked = new ArrayList<>();

    public void method_15513(class_2338 pos) {
        // This stub only records the position, while the game relights it.
        checked.add(pos);
    }
}
