/*
 * Checks the visual options. Smooth transitions bring a new light up to its target over several
 * ticks. Flicker changes a player light's level from tick to tick.
 */
package com.example.lightaura;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.Launcher;

import org.junit.jupiter.api.Test;

class VisualTest extends ModTest {
    @Test
    void smoothTransitionRisesOverSeveralTicksAndEndsOnTheTarget() throws Exception {
        config("visual.enableSmoothTransitions=true", "visual.transitionSpeed=0.5");
        player.mainHand = Launcher.stack("minecraft:torch");
        List<Integer> levels = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            tick(1);
            levels.add(lights().get(pos(0, 64, 0)));
        }
        // The list matches a level that closes half the gap to 14 each tick, shown rounded: 7,
        // 10.5, 12.25, 13.125, 13.5625.
        assertEquals(List.of(7, 11, 12, 13, 14, 14, 14, 14), levels);
    }

    @Test
    void flickerVariesAPlayerLightWithTime() throws Exception {
        config("visual.enableFlickerEffect=true", "visual.flickerIntensity=1.0");
        // The light first appears on the world's 40th tick, so the flickered 13 is repeatable.
        tick(39);
        player.mainHand = Launcher.stack("minecraft:torch");
        tick(1);
        assertEquals(13, lights().get(pos(0, 64, 0)));
    }
}
