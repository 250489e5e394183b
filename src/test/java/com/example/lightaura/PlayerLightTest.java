/*
 * Checks lights carried by the player. The brighter hand lights the feet and eye blocks and
 * follows each move, and item use adds a light. An occupied feet block leaves its block in place
 * and lights around it, and blacklisted blocks stay. Water takes a light only when enabled and is
 * put back afterwards.
 */
package com.example.lightaura;

import static net.minecraft.Launcher.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import net.minecraft.class_1799;
import net.minecraft.class_2246;

import org.junit.jupiter.api.Test;

class PlayerLightTest extends ModTest {
    @Test
    void brighterHandLightsFeetAndEyesFollowsThePlayerAndGoesWithTheItem() {
        player.mainHand = stack("minecraft:redstone_torch");
        player.offHand = stack("minecraft:torch");
        tick(1);
        // The feet block is 0 64 0, and the eyes at 64 + 1.62 = 65.62 fall in 0 65 0. Both take
        // 14, the brighter hand's level.
        assertEquals(Map.of(pos(0, 64, 0), 14, pos(0, 65, 0), 14), lights());

        player.setPos(3.5, 64, 0.5);
        tick(1);
        assertEquals(Map.of(pos(3, 64, 0), 14, pos(3, 65, 0), 14), lights());

        player.mainHand = player.offHand = class_1799.EMPTY;
        tick(1);
        assertEquals(Map.of(), lights());
    }

    @Test
    void itemUseAddsALightOneBlockUpWithTheAnimationMultiplier() throws Exception {
        config("player.enableEyePositionLighting=false", "player.animationBrightnessMultiplier=1.5");
        player.mainHand = stack("minecraft:soul_torch");
        player.usingItem = true;
        tick(1);
        // With eye lighting off, the light at 0 65 0 can only come from the item use, one block
        // above the feet.
        assertEquals(Map.of(pos(0, 64, 0), 15, pos(0, 65, 0), 15), lights());
    }

    @Test
    void occupiedFeetMoveTheLightToTheFirstFreeNeighbourAndLightAround() {
        world.method_8652(pos(0, 64, 0), class_2246.SHORT_GRASS.method_9564(), 3);
        player.mainHand = stack("minecraft:torch");
        tick(1);
        // The grass keeps 0 64 0, so no light goes there. The eye block is lit as before, and so
        // are the four blocks around the feet at y 64.
        assertEquals(Map.of(pos(0, 65, 0), 14, pos(0, 64, -1), 14, pos(0, 64, 1), 14, pos(1, 64, 0), 14,
                pos(-1, 64, 0), 14), lights());
        assertTrue(world.method_8320(pos(0, 64, 0)).method_27852(class_2246.SHORT_GRASS));
    }

    @Test
    void blacklistedBlockIsNeverReplaced() throws Exception {
        world.method_8652(pos(0, 64, 0), class_2246.SHORT_GRASS.method_9564(), 3);
        player.mainHand = stack("minecraft:torch");
        config("world.preserveBlocks=false", "world.blacklistedBlocks=minecraft:short_grass");
        tick(1);
        assertTrue(world.method_8320(pos(0, 64, 0)).method_27852(class_2246.SHORT_GRASS));

        // config rewrites the whole file, so this drops the blacklist line and leaves only
        // preserveBlocks=false. Now the grass is replaced by the light.
        config("world.preserveBlocks=false");
        tick(1);
        assertEquals(14, lights().get(pos(0, 64, 0)));
    }

    @Test
    void waterTakesALightOnlyWhenEnabledAndIsPutBackWhenItGoes() throws Exception {
        world.method_8652(pos(0, 64, 0), class_2246.field_10382.method_9564(), 3);
        player.mainHand = stack("minecraft:torch");
        tick(1);
        assertFalse(lights().containsKey(pos(0, 64, 0)));

        config("world.enableWaterLighting=true");
        tick(1);
        assertEquals(14, lights().get(pos(0, 64, 0)));

        player.mainHand = class_1799.EMPTY;
        tick(1);
        // The water that the light replaced is set back once the light goes.
        assertTrue(world.method_8320(pos(0, 64, 0)).method_27852(class_2246.field_10382));
    }
}
