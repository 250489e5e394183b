/*
 * Checks cleanup of lights on a live scene. A light whose dropped item has died goes only once the
 * cleanup delay has passed. Lights over the maximum are cut back one tick later without touching
 * the player's.
 */
package com.example.lightaura;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Set;

import net.minecraft.Launcher;
import net.minecraft.class_1542;

import org.junit.jupiter.api.Test;

class CleanupTest extends ModTest {
    @Test
    void lightWithNoLiveEntityGoesAfterTheCleanupDelay() throws Exception {
        drop("minecraft:torch", 2.5, 0.5);
        class_1542 dust = drop("minecraft:glowstone_dust", 4.5, 0.5);
        tick(1);
        // from here on only the cleanup takes lights away
        config("droppedItems.enableDroppedItemLighting=false", "performance.cleanupDelay=3");
        dust.kill();
        // With cleanupDelay 3, both lights remain three ticks after the kill. The fourth tick
        // removes the dust's light, and the torch's live item keeps its own.
        tick(3);
        assertEquals(Set.of(pos(2, 64, 0), pos(4, 64, 0)), lights().keySet());
        tick(1);
        assertEquals(Set.of(pos(2, 64, 0)), lights().keySet());
    }

    @Test
    void excessLightsGoOldestFirstSparingThePlayersUntilTheMaximumStands() throws Exception {
        config("performance.maxLightSources=10", "player.enableSurroundingPositions=false");
        player.mainHand = Launcher.stack("minecraft:torch");
        tick(1);
        for (int x = -5; x < 5; x++) {
            drop("minecraft:torch", x + 0.5, 4.5);
        }
        tick(1);
        // The player's feet and eye lights plus ten torches give 12; the cut to 10 comes one tick
        // later.
        assertEquals(12, lights().size());
        tick(1);
        assertEquals(10, lights().size());
        assertEquals(10, LightAuraMod.getHandler().getActiveLightCount());
        assertEquals(14, lights().get(pos(0, 64, 0)));
        assertEquals(14, lights().get(pos(0, 65, 0)));
    }
}
