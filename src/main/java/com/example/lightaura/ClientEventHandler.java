/*
 * Places and removes light blocks on the client so that glowing held items and glowing dropped
 * items light the area around them. onClientTick returns early when throttled; otherwise it sets
 * the player's level from held items, lights positions at and near the player, tracks and lights
 * nearby dropped items, eases levels when smooth transitions are on, expires stale lights, and
 * updates lighting at every position changed this pass. All placements and removals go through
 * placeLight and removeLight, which keep activeLights, originalBlockStates, lightTransitions and
 * pendingUpdates in step, and playerLightPositions shields the player's lights from both cleanups.
 */
package com.example.lightaura;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2261;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_6089;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_7923;

public class ClientEventHandler {
    // Light tracking state
    private final Map<class_2338, LightSource> activeLights = new ConcurrentHashMap<>();
    /**
     * Tracked item entities and their lights; an entity enters only after placeLight succeeds for
     * it, and leaves once it is no longer alive or has been removed.
     */
    private final Map<class_1297, DroppedItemLight> droppedItemLights = new ConcurrentHashMap<>();
    /**
     * Positions whose block changed this pass; placeLight and removeLight fill it, and
     * applyLightUpdates drains it at the end of onClientTick.
     */
    private final Set<class_2338> pendingUpdates = ConcurrentHashMap.newKeySet();
    /**
     * Positions handed to placeLight for the player on the last pass, whether or not placement
     * succeeded; neither cleanupExcessLights nor cleanupLights removes these.
     */
    private final Set<class_2338> playerLightPositions = ConcurrentHashMap.newKeySet();
    /**
     * Filled only while PRESERVE_BLOCKS is on, never with a light block, and emptied per position
     * when removeLight restores it, so the first replaced state is the one kept.
     */
    private final Map<class_2338, class_2680> originalBlockStates = new ConcurrentHashMap<>(); // Store original states
    /**
     * Displayed level per position, easing toward the matching activeLights level; an entry ends
     * once it reaches the target or its light is gone.
     */
    private final Map<class_2338, Double> lightTransitions = new ConcurrentHashMap<>(); // For smooth transitions

    // Cached values and counters
    private class_2338 lastPlayerPos;
    /**
     * Capped at 15 by updatePlayerLightLevel; at 0 no player lights are placed and
     * handlePlayerLighting removes any left from the last pass.
     */
    private int playerLightLevel = 0;
    /**
     * Item-to-level copy of the config; items not present read as level 0.
     */
    private final Map<class_1792, Integer> lightItems = new HashMap<>();
    private long lastPerformanceLog = 0;
    private int lightUpdateCount = 0;
    private int lightRemovalCount = 0;

    public ClientEventHandler() {
        updateLightItems();
        LightAuraMod.LOGGER.info("LightAura Client Event Handler initialized with {} light-emitting items", lightItems.size());
    }

    private void updateLightItems() {
        lightItems.clear();
        lightItems.putAll(LightAuraConfig.getLightItems());
    }

    /**
     * Order matters: the player's level is set before its positions are lit, all placements happen
     * before cleanupLights, and applyLightUpdates runs last so removals made by the cleanup also
     * get their lighting updated.
     */
    public void onClientTick(class_310 client) {
        class_746 player = client.field_1724;
        class_638 world = client.field_1687;

        if (player == null || world == null) return;

        // Performance mode: skip this update based on the configured radius
        if (LightAuraConfig.Performance.ENABLE_PERFORMANCE_MODE) {
            class_243 playerPos = new class_243(player.method_23317(), player.method_23318(), player.method_23321());
            double distanceFromBlockCenter = playerPos.method_1022(class_243.method_24953(player.method_24515()));

            // Skip processing if the player is farther than the radius from the centre of its block
            if (distanceFromBlockCenter > LightAuraConfig.Performance.PERFORMANCE_MODE_RADIUS) {
                return;
            }
        }

        // Update frequency control
        int updateFreq = LightAuraConfig.Performance.UPDATE_FREQUENCY;
        // During use the interval is scaled and floored at 1: UPDATE_FREQUENCY 4 with multiplier
        // 1.5 gives 6, while multiplier 0.2 gives 0.8, truncated to 0, then raised to 1.
        if (LightAuraConfig.PlayerLighting.ENABLE_ANIMATION_LIGHTING && player.method_6115()) {
            // Scale the update interval during item-use animations
            updateFreq = Math.max(1, (int)(updateFreq * LightAuraConfig.PlayerLighting.ANIMATION_BRIGHTNESS_MULTIPLIER));
        }

        if (world.method_75260() % updateFreq != 0) return;

        // Performance optimization: Limit total light sources
        if (activeLights.size() > LightAuraConfig.Performance.MAX_LIGHT_SOURCES) {
            // Trimming happens before this pass's placements, so the count can rise past the cap
            // again until the next pass.
            cleanupExcessLights(world);
        }

        final class_2338 currentPos = player.method_24515();

        // Handle player lighting
        if (LightAuraConfig.PlayerLighting.ENABLE_PLAYER_LIGHTING) {
            updatePlayerLightLevel(player);
            handlePlayerLighting(world, player, currentPos);
        }

        // Handle dropped item lighting
        if (LightAuraConfig.DroppedItemLighting.ENABLE_DROPPED_ITEM_LIGHTING) {
            handleDroppedItemLighting(world, player);
        }

        // Handle transitions if smooth transitions are enabled
        if (LightAuraConfig.Visual.ENABLE_SMOOTH_TRANSITIONS) {
            handleSmoothTransitions(world);
        }

        cleanupLights(world);
        applyLightUpdates(world);

        // Performance logging if enabled
        if (LightAuraConfig.Debug.ENABLE_PERFORMANCE_METRICS) {
            logPerformanceMetrics(world);
        }

        lastPlayerPos = currentPos;
    }

    /**
     * Sorts by lastUpdate, oldest first, and removes until the count is back at MAX_LIGHT_SOURCES.
     * Example: a cap of 100 with 103 lights removes the 3 oldest non-player lights; if fewer than
     * 3 non-player lights exist, only those go.
     */
    private void cleanupExcessLights(class_1937 world) {
        // Remove oldest lights first
        List<Map.Entry<class_2338, LightSource>> sortedLights = new ArrayList<>(activeLights.entrySet());
        sortedLights.sort((a, b) -> Long.compare(a.getValue().lastUpdate, b.getValue().lastUpdate));

        // Player light positions are skipped and the next oldest light goes in their place.
        int toRemove = activeLights.size() - LightAuraConfig.Performance.MAX_LIGHT_SOURCES;
        for (int i = 0; i < sortedLights.size() && toRemove > 0; i++) {
            class_2338 pos = sortedLights.get(i).getKey();
            if (!playerLightPositions.contains(pos)) { // Don't remove player lights
                removeLight(world, pos);
                toRemove--;
            }
        }
    }

    /**
     * Takes the brighter of the two stacks, scales it while method_6115() holds, then caps at 15.
     * Example: levels 14 and 10 with multiplier 1.2 give 16.8, truncated to 16, capped to 15. With
     * hand lighting off the level stays 0.
     */
    private void updatePlayerLightLevel(class_1657 player) {
        int newLevel = 0;

        // Check for hand position lighting (held items)
        if (LightAuraConfig.PlayerLighting.ENABLE_HAND_POSITION_LIGHTING) {
            newLevel = Math.max(newLevel, getLightLevel(player.method_6047()));
            newLevel = Math.max(newLevel, getLightLevel(player.method_6079()));
        }

        // Scale brightness during item usage animations if enabled
        if (LightAuraConfig.PlayerLighting.ENABLE_ANIMATION_LIGHTING && player.method_6115()) {
            newLevel = (int)(newLevel * LightAuraConfig.PlayerLighting.ANIMATION_BRIGHTNESS_MULTIPLIER);
        }

        playerLightLevel = Math.min(15, newLevel);
    }

    /**
     * Empty stacks and items missing from the config give 0.
     */
    private int getLightLevel(class_1799 stack) {
        if (stack.method_7960()) return 0;
        return lightItems.getOrDefault(stack.method_7909(), 0);
    }

    /**
     * Rebuilds the wanted set from scratch each pass and lights each position, then diffs it
     * against the last pass's set: positions no longer wanted are removed and the new set replaces
     * the old. With playerLightLevel 0 the set is empty, so every earlier player light goes.
     */
    private void handlePlayerLighting(class_1937 world, class_1657 player, class_2338 currentPos) {
        Set<class_2338> currentLights = new HashSet<>();

        if (playerLightLevel > 0) {
            // Main position lighting
            addLightPosition(currentLights, world, currentPos);

            // Eye position lighting
            if (LightAuraConfig.PlayerLighting.ENABLE_OFFSETS && LightAuraConfig.PlayerLighting.ENABLE_EYE_POSITION_LIGHTING) {
                addLightPosition(currentLights, world, class_2338.method_49638(player.method_33571()));
            }

            // Surrounding positions for better coverage (only if enabled)
            if (LightAuraConfig.PlayerLighting.ENABLE_SURROUNDING_POSITIONS && isInNonSolidBlock(world, currentPos)) {
                // These are added only when isInNonSolidBlock holds for currentPos, which is false
                // when that block is air.
                addLightPosition(currentLights, world, currentPos.method_10084());
                addLightPosition(currentLights, world, currentPos.method_10095());
                addLightPosition(currentLights, world, currentPos.method_10072());
                addLightPosition(currentLights, world, currentPos.method_10078());
                addLightPosition(currentLights, world, currentPos.method_10067());
            }

            // Animation-enhanced lighting positions
            if (LightAuraConfig.PlayerLighting.ENABLE_ANIMATION_LIGHTING && player.method_6115()) {
                // Add an extra light position one block above the player's feet during animation
                class_2338 animPos = class_2338.method_49637(player.method_23317(), player.method_23318() + 1.0, player.method_23321());
                addLightPosition(currentLights, world, animPos);
            }
        }

        // Apply flicker effect if enabled
        currentLights.forEach(pos -> {
            int lightLevel = playerLightLevel;
            if (LightAuraConfig.Visual.ENABLE_FLICKER_EFFECT) {
                lightLevel = applyFlickerEffect(lightLevel, world.method_75260());
            }
            placeLight(world, pos, lightLevel, true);
        });

        // Remove lights no longer needed. A position is dropped even where removeLight finds no
        // light of its own to take away.
        playerLightPositions.removeIf(pos -> {
            if (currentLights.contains(pos)) return false;
            removeLight(world, pos);
            return true;
        });
        playerLightPositions.addAll(currentLights);
    }

    /**
     * Adds sin(time × 0.1) × FLICKER_INTENSITY, truncates, and floors at 1; one cycle spans about
     * 63 values of time. Example: with base 10 and intensity 2, time 16 gives 10 + 1.999,
     * truncated to 11, and time 47 gives 10 − 1.999, truncated to 8. A result above 15 is turned
     * away by placeLight's range check.
     */
    private int applyFlickerEffect(int baseLevel, long time) {
        if (LightAuraConfig.Visual.FLICKER_INTENSITY <= 0) return baseLevel;

        // Simple flickering effect based on time
        double flicker = Math.sin(time * 0.1) * LightAuraConfig.Visual.FLICKER_INTENSITY;
        return Math.max(1, (int)(baseLevel + flicker));
    }

    /**
     * With PRESERVE_BLOCKS on and pos not free, the first free neighbour in getAdjacentPositions
     * order is taken instead, with no blacklist check on it; only when no neighbour is free is pos
     * itself used, and then not if isPlantBlock or isBlacklistedBlock holds. Otherwise pos is used
     * unless blacklisted. The set drops duplicates when two calls pick the same neighbour.
     */
    private void addLightPosition(Set<class_2338> positions, class_1937 world, class_2338 pos) {
        if (LightAuraConfig.WorldInteraction.PRESERVE_BLOCKS && !isAirOrLightBlock(world, pos)) {
            // Try adjacent positions if current position is occupied and we're preserving blocks
            for (class_2338 adjacent : getAdjacentPositions(pos)) {
                if (isAirOrLightBlock(world, adjacent)) {
                    positions.add(adjacent);
                    return;
                }
            }
            // Only replace blocks if they're not plants
            if (!isPlantBlock(world, pos) && !isBlacklistedBlock(world, pos)) {
                positions.add(pos);
            }
        } else if (!isBlacklistedBlock(world, pos)) {
            positions.add(pos);
        }
    }

    /**
     * Looks up the id string of the block now at pos and asks LightAuraConfig whether it is
     * listed.
     */
    private boolean isBlacklistedBlock(class_1937 world, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        String blockId = class_7923.field_41175.method_10221(state.method_26204()).toString();
        return LightAuraConfig.isBlacklistedBlock(blockId);
    }

    private List<class_2338> getAdjacentPositions(class_2338 pos) {
        List<class_2338> adjacent = new ArrayList<>();
        adjacent.add(pos.method_10084());
        adjacent.add(pos.method_10095());
        adjacent.add(pos.method_10072());
        adjacent.add(pos.method_10078());
        adjacent.add(pos.method_10067());
        adjacent.add(pos.method_10074());
        return adjacent;
    }

    /**
     * The test for a free position, used both when choosing a spot and inside placeLight; water
     * and lava count only while their settings are on, and then a light block replaces them.
     */
    private boolean isAirOrLightBlock(class_1937 world, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        boolean isAir = state.method_26215();
        boolean isLight = state.method_27852(class_2246.field_31037);

        // Water and lava count only when enabled in the config
        boolean isWater = LightAuraConfig.WorldInteraction.ENABLE_WATER_LIGHTING && state.method_27852(class_2246.field_10382);
        boolean isLava = LightAuraConfig.WorldInteraction.ENABLE_LAVA_LIGHTING && state.method_27852(class_2246.field_10164);

        return isAir || isLight || isWater || isLava;
    }

    private boolean isPlantBlock(class_1937 world, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        return state.method_26204() instanceof class_2261;
    }

    private boolean isInNonSolidBlock(class_1937 world, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        return !state.method_26215() && (!state.method_51367() || state.method_26204() instanceof class_2261);
    }

    /**
     * Two phases: first every tracked item is checked, dropping the lights of items that are gone
     * and moving the lights of items whose light position changed; then, while under MAX_LIGHTS,
     * untracked items near the player are lit, closest first.
     */
    private void handleDroppedItemLighting(class_1937 world, class_1657 player) {
        int scanRadius = LightAuraConfig.DroppedItemLighting.SCAN_RADIUS;
        double multiplier = LightAuraConfig.DroppedItemLighting.LIGHT_MULTIPLIER;
        boolean allowStacking = LightAuraConfig.DroppedItemLighting.ENABLE_STACKING;
        int maxLights = LightAuraConfig.DroppedItemLighting.MAX_LIGHTS;

        // Clean up removed or moved dropped items
        droppedItemLights.entrySet().removeIf(entry -> {
            class_1297 entity = entry.getKey();
            DroppedItemLight light = entry.getValue();

            if (!entity.method_5805() || entity.method_31481()) {
                removeLight(world, light.position);
                return true;
            }

            class_2338 newPos = entity.method_24515();
            // Compared and stored as the light's position, which may be a neighbour of the item's.
            class_2338 lightPos = findSuitableLightPosition(world, newPos);
            // Nothing is re-placed while the light position stays the same; such lights outlive
            // CLEANUP_DELAY because cleanupLights keeps any light whose tracked entity still
            // lives.
            if (!lightPos.equals(light.position)) {
                removeLight(world, light.position);
                light.position = lightPos;

                // Handle distance scaling
                int lightLevel = light.lightLevel;
                // Rescales the stored level, which already carries any scale from when the item
                // was first lit. Example: distance 6 in radius 8 gives 1 − 0.75 = 0.25, raised to
                // a MIN_DISTANCE_MULTIPLIER of 0.3, so level 12 becomes 3.6, truncated to 3.
                if (LightAuraConfig.DroppedItemLighting.ENABLE_DISTANCE_SCALING) {
                    class_243 playerPos = new class_243(player.method_23317(), player.method_23318(), player.method_23321());
                    class_243 itemPos = new class_243(entity.method_23317(), entity.method_23318(), entity.method_23321());
                    double distance = playerPos.method_1022(itemPos);
                    double scale = Math.max(LightAuraConfig.DroppedItemLighting.MIN_DISTANCE_MULTIPLIER,
                            1.0 - (distance / scanRadius));
                    lightLevel = (int)(lightLevel * scale);
                }

                placeLight(world, lightPos, lightLevel, false, entity);
            }
            return false;
        });

        // Don't scan for new items if we're at max capacity
        if (droppedItemLights.size() >= maxLights) return;

        // Scan for new items around the player
        List<class_1542> nearbyItems = world.method_8390(class_1542.class,
                player.method_5829().method_1014(scanRadius),
                entity -> entity.method_5805() && !entity.method_31481());

        // Sort by distance to prioritize closer items if we're approaching max capacity
        nearbyItems.sort((a, b) -> {
            class_243 playerPos = new class_243(player.method_23317(), player.method_23318(), player.method_23321());
            class_243 aPos = new class_243(a.method_23317(), a.method_23318(), a.method_23321());
            class_243 bPos = new class_243(b.method_23317(), b.method_23318(), b.method_23321());
            return Double.compare(aPos.method_1022(playerPos), bPos.method_1022(playerPos));
        });

        for (class_1542 itemEntity : nearbyItems) {
            if (droppedItemLights.containsKey(itemEntity)) continue;
            // Checked inside the loop as well, because each success adds to droppedItemLights.
            if (droppedItemLights.size() >= maxLights) break;

            class_1799 stack = itemEntity.method_6983();
            int baseLightLevel = getLightLevel(stack);

            if (baseLightLevel > 0) {
                // Floored at 1 before truncation: base 7 × 0.5 = 3.5 gives 3, and base 1 × 0.5 =
                // 0.5 is raised to 1.
                int finalLightLevel = (int)Math.max(1, baseLightLevel * multiplier);

                // Distance-based reduction
                if (LightAuraConfig.DroppedItemLighting.ENABLE_DISTANCE_SCALING) {
                    class_243 playerPos = new class_243(player.method_23317(), player.method_23318(), player.method_23321());
                    class_243 itemPos = new class_243(itemEntity.method_23317(), itemEntity.method_23318(), itemEntity.method_23321());
                    double distance = playerPos.method_1022(itemPos);
                    double scale = Math.max(LightAuraConfig.DroppedItemLighting.MIN_DISTANCE_MULTIPLIER,
                            1.0 - (distance / scanRadius));
                    finalLightLevel = (int)(finalLightLevel * scale);
                }

                // Item stacking consideration
                if (allowStacking) {
                    finalLightLevel = calculateStackedLightLevel(world, itemEntity, finalLightLevel);
                }

                // Clamped to 1..15, so an item scaled down to 0 is still lit at 1 when first
                // tracked.
                finalLightLevel = Math.min(15, Math.max(1, finalLightLevel));

                class_2338 itemPos = itemEntity.method_24515();
                class_2338 lightPos = findSuitableLightPosition(world, itemPos);

                // Tracked only when placement succeeds, so a refused item is tried again on the
                // next scan.
                if (placeLight(world, lightPos, finalLightLevel, false, itemEntity)) {
                    droppedItemLights.put(itemEntity, new DroppedItemLight(lightPos, finalLightLevel, stack.method_7909()));

                    // Logs only when the method_75260 value is a multiple of LOG_FREQUENCY.
                    if (LightAuraConfig.Debug.ENABLE_DEBUG_LOGGING &&
                            world.method_75260() % LightAuraConfig.Debug.LOG_FREQUENCY == 0) {
                        LightAuraMod.LOGGER.debug("Dropped {} at {} now glowing with light level {}",
                                stack.method_7909().toString(), lightPos, finalLightLevel);
                    }
                }
            }
        }
    }

    /**
     * Like addLightPosition, but it checks the blacklist on neighbours and falls back to itemPos
     * with no plant or blacklist check; placeLight still refuses a blacklisted itemPos.
     */
    private class_2338 findSuitableLightPosition(class_1937 world, class_2338 itemPos) {
        if (LightAuraConfig.WorldInteraction.PRESERVE_BLOCKS && !isAirOrLightBlock(world, itemPos)) {
            for (class_2338 adjacent : getAdjacentPositions(itemPos)) {
                if (isAirOrLightBlock(world, adjacent) && !isBlacklistedBlock(world, adjacent)) {
                    return adjacent;
                }
            }
        }
        return itemPos;
    }

    /**
     * Each other untracked item in the same block adds half of its multiplied level, using integer
     * division, with the total capped at 15. Example: base 8 with another item at 14 gives 8 + 7 = 15.
     */
    private int calculateStackedLightLevel(class_1937 world, class_1542 itemEntity, int baseLightLevel) {
        // Check for other items in the same block and adjust light level
        class_2338 pos = itemEntity.method_24515();
        // The box around the block centre is only a coarse search; the filter keeps items other
        // than this one, alive, whose block equals pos.
        List<class_1542> nearbyItemsAtPos = world.method_8390(class_1542.class,
                class_238.method_30048(class_243.method_24953(pos), 1.0, 1.0, 1.0),
                entity -> entity != itemEntity && entity.method_24515().equals(pos) && entity.method_5805());

        int totalLight = baseLightLevel;
        for (class_1542 item : nearbyItemsAtPos) {
            if (!droppedItemLights.containsKey(item)) {
                // The multiplied level is truncated before halving: level 7 at multiplier 1.0 adds
                // 3.
                int itemLight = (int)(getLightLevel(item.method_6983()) * LightAuraConfig.DroppedItemLighting.LIGHT_MULTIPLIER);
                totalLight += itemLight / 2; // Stacked items give half their light
            }
        }

        return Math.min(15, totalLight);
    }

    /**
     * Each pass moves every entry a step toward its light's level and writes the rounded value to
     * the block. Example: from 0 toward 12 at speed 0.5 the values run 6, 9, 10.5, 11.25, 11.625,
     * 11.8125, 11.906; the last is within 0.1, so the seventh pass shows 12 and ends the entry.
     * With TRANSITION_SPEED 0 the value never moves, and the entry lasts until its light is gone.
     */
    private void handleSmoothTransitions(class_1937 world) {
        lightTransitions.entrySet().removeIf(entry -> {
            class_2338 pos = entry.getKey();
            double currentTransition = entry.getValue();

            LightSource source = activeLights.get(pos);
            if (source == null) return true;

            double targetLight = source.lightLevel;
            // Moves a fraction TRANSITION_SPEED of the gap each pass. Example: 5 toward 13 at
            // speed 0.25 gives 7. placeLight seeds the value with the level the position had.
            double newTransition = currentTransition + (targetLight - currentTransition) * LightAuraConfig.Visual.TRANSITION_SPEED;

            // If transition is close enough to target, complete it on the target
            boolean complete = Math.abs(newTransition - targetLight) < 0.1;
            if (complete) {
                newTransition = targetLight;
            } else {
                // The entries that removeIf hands out take no setValue.
                lightTransitions.put(pos, newTransition);
            }

            // Apply the intermediate light level visually
            try {
                // Rounded, so a value such as 6.9 shows as level 7.
                world.method_8652(pos, class_2246.field_31037.method_9564().method_11657(class_6089.field_31187, (int) Math.round(newTransition)), 3);
            } catch (Exception e) {
                if (LightAuraConfig.Debug.ENABLE_DEBUG_LOGGING) {
                    LightAuraMod.LOGGER.debug("Failed to update transition at {}: {}", pos, e.getMessage());
                }
            }

            return complete;
        });
    }

    /**
     * Removes lights that are not player lights, whose tracked entity is absent or no longer
     * alive, and whose age exceeds CLEANUP_DELAY. Example: lastUpdate 100 with delay 40 keeps the
     * light through 140, and it goes on the first pass at 141 or later. removeLight has already
     * taken the entry out of activeLights, so the removeIf's own removal finds nothing left.
     */
    private void cleanupLights(class_1937 world) {
        long now = world.method_75260();
        int cleanupDelay = LightAuraConfig.Performance.CLEANUP_DELAY;

        activeLights.entrySet().removeIf(entry -> {
            class_2338 pos = entry.getKey();
            LightSource src = entry.getValue();
            if (playerLightPositions.contains(pos)) return false;  // skip player lights
            // Keep dropped item lights alive if the entity is still there
            if (src.trackedEntity != null && src.trackedEntity.method_5805() && !src.trackedEntity.method_31481()) {
                return false;
            }
            // Only remove if cleanup timer expired
            if (now - src.lastUpdate <= cleanupDelay) return false;
            // Remove the light
            removeLight(world, pos);
            return true;
        });
    }


    private boolean placeLight(class_1937 world, class_2338 pos, int lightLevel, boolean isPlayerLight) {
        return placeLight(world, pos, lightLevel, isPlayerLight, null);
    }

    /**
     * Accepts only levels 1..15, at a free position or, with enhanced plant lighting on and
     * PRESERVE_BLOCKS off, at a block where method_51367 is false or that is a class_2261. The
     * position must not be blacklisted, and the new light must be brighter than any light already
     * there. Returns true only when the block was written on a world where method_8608() is true.
     */
    private boolean placeLight(class_1937 world, class_2338 pos, int lightLevel, boolean isPlayerLight, class_1297 trackedEntity) {
        // Validate light level
        if (lightLevel <= 0 || lightLevel > 15) return false;

        // Read current block
        class_2680 currentState = world.method_8320(pos);

        // Decide whether we can place a light (air/light always OK)
        boolean canPlaceLight = isAirOrLightBlock(world, pos);
        if (!canPlaceLight && LightAuraConfig.WorldInteraction.ENABLE_ENHANCED_PLANT_LIGHTING && !LightAuraConfig.WorldInteraction.PRESERVE_BLOCKS) {
            // allow replacing non-solid or plant blocks when enhanced plant lighting enabled and preserve_blocks disabled
            canPlaceLight = !currentState.method_51367() || currentState.method_26204() instanceof class_2261;
        }

        if (!canPlaceLight || isBlacklistedBlock(world, pos)) return false;

        // Update only if new level is brighter, or same level with a tracked entity replacing an untracked light
        LightSource existing = activeLights.get(pos);
        // Equal levels replace only when an entity-tracked light meets an untracked one. Example:
        // untracked 10 then tracked 10 replaces; tracked 10 then untracked 10 is refused; 8 then
        // 10 replaces.
        if (existing != null && existing.lightLevel >= lightLevel
                && !(existing.lightLevel == lightLevel && existing.trackedEntity == null && trackedEntity != null)) {
            return false;
        }

        // Record the new active light and its timestamp
        activeLights.put(pos, new LightSource(lightLevel, world.method_75260(), isPlayerLight, trackedEntity));

        if (world.method_8608()) {
            try {
                // Save original state for block preservation
                if (LightAuraConfig.WorldInteraction.PRESERVE_BLOCKS && !originalBlockStates.containsKey(pos)
                        && !currentState.method_27852(class_2246.field_31037)) {
                    // Only the first non-light state is saved, so relighting a spot keeps the
                    // block that was there before any light.
                    originalBlockStates.put(pos, currentState);
                }

                if (LightAuraConfig.Visual.ENABLE_SMOOTH_TRANSITIONS) {
                    // Seeds the ease from the old level, or 0 for a new light; the block written
                    // below shows the target until handleSmoothTransitions overwrites it later in
                    // the same pass.
                    lightTransitions.put(pos, existing != null ? existing.lightLevel : 0.0);
                }

                world.method_8652(pos,
                        class_2246.field_31037.method_9564().method_11657(class_6089.field_31187, lightLevel),
                        3);

                pendingUpdates.add(pos);
                lightUpdateCount++;
                return true;
            } catch (Exception e) {
                if (LightAuraConfig.Debug.ENABLE_DEBUG_LOGGING) {
                    LightAuraMod.LOGGER.warn("Failed to place light block at {}: {}", pos, e.getMessage());
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Does nothing unless activeLights held pos. It then drops any transition and, if the block is
     * still a light block, restores the saved state or falls back to the default state of
     * class_2246.field_10124. Returns true only when the block was changed.
     */
    private boolean removeLight(class_1937 world, class_2338 pos) {
        if (activeLights.remove(pos) != null) {
            lightTransitions.remove(pos);

            if (world.method_8608() && world.method_8320(pos).method_27852(class_2246.field_31037)) {
                try {
                    if (LightAuraConfig.WorldInteraction.PRESERVE_BLOCKS && originalBlockStates.containsKey(pos)) {
                        // remove() hands back and forgets the saved state at once, so a later
                        // light here saves afresh.
                        world.method_8652(pos, originalBlockStates.remove(pos), 3);
                    } else {
                        world.method_8652(pos, class_2246.field_10124.method_9564(), 3);
                    }
                    pendingUpdates.add(pos);
                    lightRemovalCount++;
                    return true;
                } catch (Exception e) {
                    if (LightAuraConfig.Debug.ENABLE_DEBUG_LOGGING) {
                        LightAuraMod.LOGGER.warn("Failed to remove light block at {}: {}", pos, e.getMessage());
                    }
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Each position is updated on its own, so a failure is logged and the rest still run; the set
     * is cleared afterwards, so failed positions are not retried.
     */
    private void applyLightUpdates(class_1937 world) {
        if (pendingUpdates.isEmpty() || !world.method_8608()) return;

        pendingUpdates.forEach(pos -> {
            try {
                world.method_22336().method_15513(pos);
            } catch (Exception e) {
                if (LightAuraConfig.Debug.ENABLE_DEBUG_LOGGING) {
                    LightAuraMod.LOGGER.warn("Failed to update lighting at {}: {}", pos, e.getMessage());
                }
            }
        });
        pendingUpdates.clear();
    }

    /**
     * Writes a line once at least LOG_FREQUENCY has passed since the last one, then zeroes both
     * counters so they cover one window. Example: with LOG_FREQUENCY 200 and the last log at 1000,
     * the next log comes on the first pass at 1200 or later, which throttled passes can push past
     * 1200.
     */
    private void logPerformanceMetrics(class_1937 world) {
        long currentTime = world.method_75260();
        if (currentTime - lastPerformanceLog >= LightAuraConfig.Debug.LOG_FREQUENCY) {
            LightAuraMod.LOGGER.info("Performance Metrics - Active Lights: {}, Updates: {}, Removals: {}, Transitions: {}",
                    activeLights.size(), lightUpdateCount, lightRemovalCount, lightTransitions.size());

            lastPerformanceLog = currentTime;
            lightUpdateCount = 0;
            lightRemovalCount = 0;
        }
    }

    // Reload light items from the config
    public void reloadConfig() {
        // Only the item levels are refreshed; lights already placed keep their levels until
        // replaced or removed, while other settings are read from LightAuraConfig at each use.
        updateLightItems();
        LightAuraMod.LOGGER.info("ClientEventHandler reloaded with {} light items", lightItems.size());
    }

    // Getters for debugging and integration
    public int getActiveLightCount() { return activeLights.size(); }
    public int getDroppedItemLightCount() { return droppedItemLights.size(); }
}
