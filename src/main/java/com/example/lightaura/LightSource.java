/*
 * Holds a light's fixed level, timestamp, player flag and tracked entity, plus a float that eases
 * toward the level. initTransition sets the start, and each updateTransition call steps it until
 * it settles.
 */
package com.example.lightaura;

import net.minecraft.class_1297;

public class LightSource {
    final int lightLevel;
    final long lastUpdate;
    final boolean isPlayerLight;
    final class_1297 trackedEntity;
    float currentTransition;
    int targetLevel;
    boolean isTransitioning;

    LightSource(int lightLevel, long lastUpdate, boolean isPlayerLight, class_1297 trackedEntity) {
        this.lightLevel = lightLevel;
        this.lastUpdate = lastUpdate;
        this.isPlayerLight = isPlayerLight;
        this.trackedEntity = trackedEntity;
        this.currentTransition = 0f;
        this.targetLevel = lightLevel;
        this.isTransitioning = false;
    }

    void initTransition(float initialTransition, boolean enableTransitions) {
        this.currentTransition = initialTransition;
        this.targetLevel = lightLevel;
        // When transitions are disabled or the start is within 0.1 of the target, updateTransition
        // returns true at once.
        this.isTransitioning = enableTransitions && Math.abs(currentTransition - targetLevel) > 0.1f;
    }

    boolean updateTransition(float speed) {
        if (!isTransitioning) return true;
        
        // Each call closes the fraction speed of the gap: from 0 toward 10 at speed 0.5 gives 5,
        // then 7.5.
        currentTransition += (targetLevel - currentTransition) * speed;
        if (Math.abs(currentTransition - targetLevel) < 0.1f) {
            currentTransition = targetLevel;
            isTransitioning = false;
            return true;
        }
        return false;
    }

    int getIntegerLevel() {
        return Math.round(currentTransition);
    }
}
