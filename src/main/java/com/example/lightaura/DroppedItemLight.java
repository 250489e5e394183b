/*
 * Record ClientEventHandler keeps for each lit dropped item: a movable position with a packed
 * chunk key and update counter kept in step, plus a level and item fixed at creation.
 */
package com.example.lightaura;

import net.minecraft.class_1792;
import net.minecraft.class_2338;

public class DroppedItemLight {
    class_2338 position;
    final int lightLevel;
    final class_1792 item;

    // Track last update tick
    long lastUpdateTime;
    // Packed chunk coordinates
    int chunkKey;

    DroppedItemLight(class_2338 position, int lightLevel, class_1792 item) {
        this.position = position;
        this.lightLevel = lightLevel;
        this.item = item;
        this.lastUpdateTime = 0;
        this.chunkKey = packChunkKey(position);
    }

    void updatePosition(class_2338 newPos, long currentTime) {
        this.position = newPos;
        this.chunkKey = packChunkKey(newPos);
        this.lastUpdateTime = currentTime;
    }

    boolean needsUpdate(long currentTime, int updateFrequency) {
        return (currentTime - lastUpdateTime) >= updateFrequency;
    }

    /**
     * Right-shifts both coordinates by 4, then XORs x << 16 with z's low 16 bits: x=40 and z=-20
     * give 2 and -2, so 131072 ^ 65534 = 196606.
     */
    private static int packChunkKey(class_2338 pos) {
        int x = pos.method_10263() >> 4;
        int z = pos.method_10260() >> 4;
        return (x << 16) ^ (z & 0xFFFF);
    }
}
