/*
 * Checks that every position where a light is placed or cleared goes to the world's lighting
 * provider for a recheck, once each, at the end of the tick. The test reads the positions back
 * from the provider's recorded list.
 */
package com.example.lightaura;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Set;

import net.minecraft.Launcher;
import net.minecraft.class_2338;

import org.junit.jupiter.api.Test;

class LightUpdateTest extends ModTest {
    @Test
    void placedAndClearedPositionsAreSentOnceAtTheEndOfTheTick() {
        List<class_2338> checked = world.method_22336().checked;
        player.mainHand = Launcher.stack("minecraft:torch");
        tick(1);
        assertEquals(2, checked.size());
        assertEquals(lights().keySet(), Set.copyOf(checked));

        checked.clear();
        player.setPos(3.5, 64, 0.5);
        tick(1);
        // The old feet and eye lights are cleared and two new ones placed, which makes four. The
        // count of 4 shows that no position was sent twice.
        assertEquals(Set.of(pos(0, 64, 0), pos(0, 65, 0), pos(3, 64, 0), pos(3, 65, 0)), Set.copyOf(checked));
        assertEquals(4, checked.size());
    }
}
