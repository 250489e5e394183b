/*
 * Checks that with performance mode on and updateFrequency 4, the mod acts on only one tick in
 * four.
 */
package com.example.lightaura;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import net.minecraft.Launcher;

import org.junit.jupiter.api.Test;

class TickGatingTest extends ModTest {
    @Test
    void onlyOneTickInUpdateFrequencyIsProcessed() throws Exception {
        config("performance.updateFrequency=4", "performance.enablePerformanceMode=true");
        player.mainHand = Launcher.stack("minecraft:torch");
        // Three ticks in a fresh scene show no light; the fourth places the lights.
        tick(3);
        assertEquals(Map.of(), lights());
        tick(1);
        assertEquals(Map.of(pos(0, 64, 0), 14, pos(0, 65, 0), 14), lights());
    }
}
