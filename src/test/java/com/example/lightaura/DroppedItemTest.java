/*
 * Checks lights for dropped items. A light follows its item block by block and goes when the item
 * dies. Only the closest items, up to maxLights, are lit. Stacking raises the level of a block
 * shared by several items.
 */
package com.example.lightaura;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;
import java.util.Set;

import net.minecraft.class_1542;

import org.junit.jupiter.api.Test;

class DroppedItemTest extends ModTest {
    @Test
    void glowingItemGetsAScaledLightThatFollowsItAndGoesWhenItDies() {
        class_1542 dust = drop("minecraft:glowstone_dust", 4.5, 0.5);
        tick(1);
        assertEquals(Map.of(pos(4, 64, 0), 8), lights());

        // At y 63.5 the item's block is the stone floor at y 63, yet the light stays at y 64.
        dust.setPos(4.5, 63.5, 0.5);
        tick(1);
        assertEquals(Map.of(pos(4, 64, 0), 8), lights());

        dust.setPos(6.5, 64, 0.5);
        tick(1);
        assertEquals(Set.of(pos(6, 64, 0)), lights().keySet());

        dust.kill();
        tick(1);
        assertEquals(Map.of(), lights());
    }

    @Test
    void closestItemsGetTheMultipliedLightUpToMaxLights() throws Exception {
        config("droppedItems.maxLights=1", "droppedItems.lightMultiplier=0.5", "droppedItems.enableDistanceScaling=false");
        drop("minecraft:torch", 6.5, 0.5);
        drop("minecraft:torch", 2.5, 0.5);
        tick(1);
        // Only the torch two blocks from the player is lit, at its default 14 × 0.5 = 7.
        assertEquals(Map.of(pos(2, 64, 0), 7), lights());
    }

    @Test
    void stackingAddsHalfTheLevelOfEachOtherItemInTheSameBlock() throws Exception {
        config("droppedItems.enableStacking=true", "droppedItems.enableDistanceScaling=false");
        drop("minecraft:glowstone_dust", -3.8, 0.2);
        // These two items share block 4 64 2, while the lone dust at -4 64 0 shows the unstacked
        // level of 10.
        drop("minecraft:glowstone_dust", 4.2, 2.2);
        drop("minecraft:redstone_torch", 4.8, 2.8);
        tick(1);
        assertEquals(Map.of(pos(-4, 64, 0), 10, pos(4, 64, 2), 13), lights());
    }
}
