/*
 * Keeps the mod's settings in public static fields grouped into nested classes, and keeps those
 * fields in step with a properties file in the loader's config directory. init reads the file, or
 * writes one when the file is absent or unreadable. It then clamps values into fixed ranges and
 * resolves the string ids of the light table into a map keyed by objects from
 * class_7923.field_41178, which getLightItems hands out as a copy. Loading uses each field's
 * current value as the fallback for a missing or bad key. saveConfig always rebuilds the file from
 * the fields, and addLightItem and removeLightItem change the table, recompile it and save.
 */
package com.example.lightaura;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Comprehensive configuration management system for LightAura mod.
 * Features:
 * - Properties-based configuration with defaults
 * - Runtime reload support
 * - Version management
 * - Comprehensive validation
 * - Performance optimization settings
 */
public class LightAuraConfig {
    /**
     * Every message in this class, including warnings about bad keys and unknown items, is logged
     * under the mod's id.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(LightAuraMod.MOD_ID);
    /**
     * Resolved once when the class loads; loadConfig, saveConfig and the version check all read
     * and write this single file.
     */
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("lightaura.properties");
    /**
     * Compared as a plain string with the file's configVersion key; any other value, including the
     * "1.0" assumed when the key is missing, makes loadConfig rewrite the file.
     */
    private static final String CONFIG_VERSION = "2.0";

    // Performance settings
    public static class Performance {
        /**
         * Clamped by validateConfig to 1–20, so 0 becomes 1 and 50 becomes 20. These initializers
         * are only first-start fallbacks: each load passes the field's current value as its
         * default, so on a reload a missing or unparsable key keeps whatever the field already
         * held.
         */
        public static int UPDATE_FREQUENCY = 1;
        /**
         * Only a lower bound is applied: values below 1 become 1, and large values pass unchanged.
         */
        public static int CLEANUP_DELAY = 5; // ticks
        /**
         * Clamped to 10–1000 after loading; a file value of 5 runs as 10.
         */
        public static int MAX_LIGHT_SOURCES = 200;
        public static boolean ENABLE_PERFORMANCE_MODE = false;
        /**
         * Clamped to 8–64.
         */
        public static int PERFORMANCE_MODE_RADIUS = 16;
        /**
         * Clamped to 16–256, so a configured 8 is raised to 16.
         */
        public static int MAX_LIGHT_UPDATES_PER_TICK = 64; // limit updates per tick
        public static boolean ENABLE_ADAPTIVE_UPDATES = true; // adaptive frequency
        public static boolean ENABLE_SPATIAL_INDEXING = true; // spatial optimization
        /**
         * Clamped to 1–16.
         */
        public static int SPATIAL_CLEANUP_RADIUS = 4; // chunks around player
        public static boolean ENABLE_TRANSITION_OPTIMIZATION = true; // only update on level changes
    }

    // Player lighting settings
    public static class PlayerLighting {
        /**
         * Booleans are read with Boolean.parseBoolean, so any file value other than a
         * case-insensitive "true" turns a setting off without a warning.
         */
        public static boolean ENABLE_PLAYER_LIGHTING = true;
        public static boolean ENABLE_OFFSETS = true;
        public static boolean ENABLE_SURROUNDING_POSITIONS = true;
        public static boolean ENABLE_ANIMATION_LIGHTING = true;
        public static boolean ENABLE_HAND_POSITION_LIGHTING = true;
        public static boolean ENABLE_EYE_POSITION_LIGHTING = true;
        /**
         * Clamped to 0.1–3.0; 5.0 in the file becomes 3.0.
         */
        public static double ANIMATION_BRIGHTNESS_MULTIPLIER = 1.2;
    }

    // Dropped item lighting settings
    public static class DroppedItemLighting {
        public static boolean ENABLE_DROPPED_ITEM_LIGHTING = true;
        /**
         * Clamped to 4–128; a scan radius of 200 runs as 128.
         */
        public static int SCAN_RADIUS = 32;
        /**
         * Clamped to 0.1–5.0, so a file value of 0 becomes 0.1.
         */
        public static double LIGHT_MULTIPLIER = 1.0;
        public static boolean ENABLE_STACKING = false;
        /**
         * Clamped to 1–500.
         */
        public static int MAX_LIGHTS = 50;
        public static boolean ENABLE_DISTANCE_SCALING = true; // scale based on distance
        /**
         * Clamped to 0.1–1.0.
         */
        public static double MIN_DISTANCE_MULTIPLIER = 0.5; // minimum scaling
        public static boolean ENABLE_ITEM_BOBBING_SYNC = true; // sync with bobbing animation
    }

    // World interaction settings
    public static class WorldInteraction {
        public static boolean PRESERVE_BLOCKS = true;
        public static boolean ENABLE_ENHANCED_PLANT_LIGHTING = true;
        public static boolean ENABLE_WATER_LIGHTING = false;
        public static boolean ENABLE_LAVA_LIGHTING = false;
        public static boolean RESPECT_LIGHT_BLOCKING_BLOCKS = true;
        /**
         * Replaced by a new set on every load, parsed from the comma-separated
         * world.blacklistedBlocks value; these ids are only the fallback when that key is absent.
         * isBlacklistedBlock matches against whichever set is current.
         */
        public static Set<String> BLACKLISTED_BLOCKS = new HashSet<>(Arrays.asList(
                "minecraft:bedrock",
                "minecraft:barrier",
                "minecraft:structure_block"));
    }

    // Visual settings
    public static class Visual {
        public static boolean ENABLE_SMOOTH_TRANSITIONS = false;
        /**
         * Clamped to 0.01–1.0.
         */
        public static double TRANSITION_SPEED = 0.1;
        public static boolean ENABLE_FLICKER_EFFECT = false;
        /**
         * Clamped to 0.0–1.0.
         */
        public static double FLICKER_INTENSITY = 0.1;
        public static boolean ENABLE_COLORED_LIGHTING = false;
        public static Map<String, String> ITEM_COLORS = new HashMap<>(); // item-specific colors
        /**
         * Loading trims and upper-cases the file value, so "sine" is accepted; validateConfig then
         * replaces any other word with NOISE.
         */
        public static String FLICKER_MODE = "NOISE"; // SINE, NOISE, NONE
        public static boolean FLICKER_SEED_VARIATION = true; // Make each light flicker independently
        /**
         * Clamped to 0.1–2.0.
         */
        public static double TRANSITION_UPDATE_THRESHOLD = 0.5; // Minimum change to trigger visual update
    }

    // Debug settings
    public static class Debug {
        /**
         * init reads this right after loading, so turning it on in the file makes that same init
         * call print the configuration summary.
         */
        public static boolean ENABLE_DEBUG_LOGGING = false;
        public static boolean SHOW_LIGHT_POSITIONS = false;
        public static boolean ENABLE_PERFORMANCE_METRICS = false;
        /**
         * Clamped to 1–100; a log frequency of 0 becomes 1.
         */
        public static int LOG_FREQUENCY = 20; // ticks
    }

    // Light items mapping
    private static Map<String, Integer> lightItemsMap = new HashMap<>();
    /**
     * Filled by compileLightItems from lightItemsMap, which maps id strings to levels. Ids that
     * fail to resolve are left out, so this map can be smaller than lightItemsMap. getLightItems
     * and the debug summary read this map.
     */
    private static Map<class_1792, Integer> compiledLightItems = new HashMap<>();

    /**
     * Initialize the configuration system
     */
    public static void init() {
        // loadConfig must run first, because compileLightItems reads the lightItemsMap that
        // loading fills and validateConfig clamps. The debug summary reads compiledLightItems, so
        // it reports the map just compiled.
        loadConfig();
        validateConfig();
        compileLightItems();

        // Printed even when items were skipped or saving failed, because loading, saving and item
        // resolution catch their own errors and only log them.
        LOGGER.info("LightAura configuration loaded successfully!");
        if (Debug.ENABLE_DEBUG_LOGGING) {
            logConfigSummary();
        }
    }

    /**
     * Load configuration from file
     */
    private static void loadConfig() {
        // Filled only from the file. When the file is missing or fails to load, these properties
        // are discarded, the other fields keep their current values, and only the light table is
        // reset.
        Properties props = new Properties();

        if (Files.exists(CONFIG_PATH)) {
            try (InputStream input = Files.newInputStream(CONFIG_PATH)) {
                // Follows properties-file rules, so when a key appears twice the later line wins.
                props.load(input);
                loadFromProperties(props);

                // A file without configVersion counts as "1.0" and so always mismatches. Example:
                // an old file with configVersion=1.0 is loaded, logged as going from 1.0 to 2.0,
                // and rewritten.
                String version = props.getProperty("configVersion", "1.0");
                if (!CONFIG_VERSION.equals(version)) {
                    LOGGER.info("Config version mismatch. Updating config from {} to {}", version, CONFIG_VERSION);
                    // The keys added here go only into props. saveConfig builds its output from
                    // the static fields, which loading has already set, so the rewritten file
                    // still gains the new keys with their current values.
                    migrateNewOptions(props); // Add any new settings
                    saveConfig(); // Save with new version and new settings
                } else if (migrateNewOptions(props)) {
                    saveConfig(); // Save if new options were added to current version
                }
            } catch (Exception e) {
                // Any exception from reading or parsing lands here. setDefaults resets only the
                // light table, and saveConfig then overwrites the unreadable file with the current
                // field values.
                LOGGER.warn("Failed to load config, using defaults: {}", e.getMessage());
                setDefaults();
                saveConfig();
            }
        } else {
            // First start: the file is created from the field initializers and the default light
            // table.
            LOGGER.info("Config file not found, creating with defaults");
            setDefaults();
            saveConfig();
        }
    }

    /**
     * Load settings from properties
     */
    private static void loadFromProperties(Properties props) {
        // Performance settings
        Performance.UPDATE_FREQUENCY = getIntProperty(props, "performance.updateFrequency",
                Performance.UPDATE_FREQUENCY);
        // Each getter receives the field's current value as its fallback, so a key absent from the
        // file leaves that field unchanged.
        Performance.CLEANUP_DELAY = getIntProperty(props, "performance.cleanupDelay", Performance.CLEANUP_DELAY);
        Performance.MAX_LIGHT_SOURCES = getIntProperty(props, "performance.maxLightSources",
                Performance.MAX_LIGHT_SOURCES);
        Performance.ENABLE_PERFORMANCE_MODE = getBooleanProperty(props, "performance.enablePerformanceMode",
                Performance.ENABLE_PERFORMANCE_MODE);
        Performance.PERFORMANCE_MODE_RADIUS = getIntProperty(props, "performance.performanceModeRadius",
                Performance.PERFORMANCE_MODE_RADIUS);
        Performance.MAX_LIGHT_UPDATES_PER_TICK = getIntProperty(props, "performance.maxLightUpdatesPerTick",
                Performance.MAX_LIGHT_UPDATES_PER_TICK);
        Performance.ENABLE_ADAPTIVE_UPDATES = getBooleanProperty(props, "performance.enableAdaptiveUpdates",
                Performance.ENABLE_ADAPTIVE_UPDATES);
        Performance.ENABLE_SPATIAL_INDEXING = getBooleanProperty(props, "performance.enableSpatialIndexing",
                Performance.ENABLE_SPATIAL_INDEXING);
        Performance.SPATIAL_CLEANUP_RADIUS = getIntProperty(props, "performance.spatialCleanupRadius",
                Performance.SPATIAL_CLEANUP_RADIUS);
        Performance.ENABLE_TRANSITION_OPTIMIZATION = getBooleanProperty(props, "performance.enableTransitionOptimization", Performance.ENABLE_TRANSITION_OPTIMIZATION);

        // Player lighting
        PlayerLighting.ENABLE_PLAYER_LIGHTING = getBooleanProperty(props, "player.enablePlayerLighting",
                PlayerLighting.ENABLE_PLAYER_LIGHTING);
        PlayerLighting.ENABLE_OFFSETS = getBooleanProperty(props, "player.enableOffsets", PlayerLighting.ENABLE_OFFSETS);
        PlayerLighting.ENABLE_SURROUNDING_POSITIONS = getBooleanProperty(props,
                "player.enableSurroundingPositions", PlayerLighting.ENABLE_SURROUNDING_POSITIONS);
        PlayerLighting.ENABLE_ANIMATION_LIGHTING = getBooleanProperty(props,
                "player.enableAnimationLighting", PlayerLighting.ENABLE_ANIMATION_LIGHTING);
        PlayerLighting.ENABLE_HAND_POSITION_LIGHTING = getBooleanProperty(props,
                "player.enableHandPositionLighting", PlayerLighting.ENABLE_HAND_POSITION_LIGHTING);
        PlayerLighting.ENABLE_EYE_POSITION_LIGHTING = getBooleanProperty(props, "player.enableEyePositionLighting",
                PlayerLighting.ENABLE_EYE_POSITION_LIGHTING);
        PlayerLighting.ANIMATION_BRIGHTNESS_MULTIPLIER = getDoubleProperty(props,
                "player.animationBrightnessMultiplier", PlayerLighting.ANIMATION_BRIGHTNESS_MULTIPLIER);

        // Dropped items
        DroppedItemLighting.ENABLE_DROPPED_ITEM_LIGHTING = getBooleanProperty(props,
                "droppedItems.enableDroppedItemLighting",
                DroppedItemLighting.ENABLE_DROPPED_ITEM_LIGHTING);
        DroppedItemLighting.SCAN_RADIUS = getIntProperty(props, "droppedItems.scanRadius",
                DroppedItemLighting.SCAN_RADIUS);
        // Doubles accept integer text as well, so lightMultiplier=2 reads as 2.0 before it is
        // clamped to 0.1–5.0.
        DroppedItemLighting.LIGHT_MULTIPLIER = getDoubleProperty(props, "droppedItems.lightMultiplier",
                DroppedItemLighting.LIGHT_MULTIPLIER);
        DroppedItemLighting.ENABLE_STACKING = getBooleanProperty(props, "droppedItems.enableStacking",
                DroppedItemLighting.ENABLE_STACKING);
        // Read as an int, so an entry such as 50.0 fails to parse, is logged, and keeps the prior
        // value until the 1–500 clamp runs.
        DroppedItemLighting.MAX_LIGHTS = getIntProperty(props, "droppedItems.maxLights", DroppedItemLighting.MAX_LIGHTS);
        DroppedItemLighting.ENABLE_DISTANCE_SCALING = getBooleanProperty(props,
                "droppedItems.enableDistanceScaling", DroppedItemLighting.ENABLE_DISTANCE_SCALING);
        DroppedItemLighting.MIN_DISTANCE_MULTIPLIER = getDoubleProperty(props,
                "droppedItems.minDistanceMultiplier", DroppedItemLighting.MIN_DISTANCE_MULTIPLIER);
        DroppedItemLighting.ENABLE_ITEM_BOBBING_SYNC = getBooleanProperty(props,
                "droppedItems.enableItemBobbingSync", DroppedItemLighting.ENABLE_ITEM_BOBBING_SYNC);

        // World interaction
        WorldInteraction.PRESERVE_BLOCKS = getBooleanProperty(props, "world.preserveBlocks",
                WorldInteraction.PRESERVE_BLOCKS);
        WorldInteraction.ENABLE_ENHANCED_PLANT_LIGHTING = getBooleanProperty(props,
                "world.enableEnhancedPlantLighting", WorldInteraction.ENABLE_ENHANCED_PLANT_LIGHTING);
        WorldInteraction.ENABLE_WATER_LIGHTING = getBooleanProperty(props, "world.enableWaterLighting",
                WorldInteraction.ENABLE_WATER_LIGHTING);
        WorldInteraction.ENABLE_LAVA_LIGHTING = getBooleanProperty(props, "world.enableLavaLighting",
                WorldInteraction.ENABLE_LAVA_LIGHTING);
        WorldInteraction.RESPECT_LIGHT_BLOCKING_BLOCKS = getBooleanProperty(props,
                "world.respectLightBlockingBlocks", WorldInteraction.RESPECT_LIGHT_BLOCKING_BLOCKS);

        // The fallback is the current set joined with commas, so a missing key keeps the existing
        // blacklist.
        String blacklistedBlocks = props.getProperty("world.blacklistedBlocks",
                String.join(",", WorldInteraction.BLACKLISTED_BLOCKS));
        // Splitting on commas, trimming and dropping blank pieces turns "minecraft:bedrock,
        // ,minecraft:barrier" into two ids; repeated ids collapse into one set entry.
        WorldInteraction.BLACKLISTED_BLOCKS = Arrays.stream(blacklistedBlocks.split(","))
                .map(String::trim)
                .filter(s -> !s.isEmpty())
                .collect(Collectors.toSet());

        // Visual settings
        Visual.ENABLE_SMOOTH_TRANSITIONS = getBooleanProperty(props, "visual.enableSmoothTransitions",
                Visual.ENABLE_SMOOTH_TRANSITIONS);
        Visual.TRANSITION_SPEED = getDoubleProperty(props, "visual.transitionSpeed",
                Visual.TRANSITION_SPEED);
        Visual.ENABLE_FLICKER_EFFECT = getBooleanProperty(props, "visual.enableFlickerEffect",
                Visual.ENABLE_FLICKER_EFFECT);
        Visual.FLICKER_INTENSITY = getDoubleProperty(props, "visual.flickerIntensity",
                Visual.FLICKER_INTENSITY);
        Visual.ENABLE_COLORED_LIGHTING = getBooleanProperty(props, "visual.enableColoredLighting",
                Visual.ENABLE_COLORED_LIGHTING);
        // Unlike the numeric keys, this value is not parsed, only trimmed and upper-cased; the
        // check against the allowed modes happens later in validateConfig.
        Visual.FLICKER_MODE = props.getProperty("visual.flickerMode", Visual.FLICKER_MODE).trim().toUpperCase(Locale.ROOT);
        Visual.FLICKER_SEED_VARIATION = getBooleanProperty(props, "visual.flickerSeedVariation", Visual.FLICKER_SEED_VARIATION);
        Visual.TRANSITION_UPDATE_THRESHOLD = getDoubleProperty(props, "visual.transitionUpdateThreshold", Visual.TRANSITION_UPDATE_THRESHOLD);

        // Debug settings
        Debug.ENABLE_DEBUG_LOGGING = getBooleanProperty(props, "debug.enableDebugLogging",
                Debug.ENABLE_DEBUG_LOGGING);
        Debug.SHOW_LIGHT_POSITIONS = getBooleanProperty(props, "debug.showLightPositions",
                Debug.SHOW_LIGHT_POSITIONS);
        Debug.ENABLE_PERFORMANCE_METRICS = getBooleanProperty(props, "debug.enablePerformanceMetrics",
                Debug.ENABLE_PERFORMANCE_METRICS);
        // Clamped to 1–100 later, in validateConfig.
        Debug.LOG_FREQUENCY = getIntProperty(props, "debug.logFrequency", Debug.LOG_FREQUENCY);

        // Load light items
        loadLightItems(props);
    }

    /**
     * Load light items from properties
     */
    private static void loadLightItems(Properties props) {
        // The table is rebuilt from scratch on each load. Defaults go in first, then lightItems.*
        // keys add ids or override levels, so a default id whose key is absent from the file comes
        // back at its default level.
        lightItemsMap.clear();

        // Load default items first
        getDefaultLightItems().forEach(lightItemsMap::put);

        // Override with user settings
        props.entrySet().stream()
                .filter(entry -> entry.getKey().toString().startsWith("lightItems."))
                .forEach(entry -> {
                    // Strips the prefix, so the key lightItems.minecraft:torch gives the id
                    // minecraft:torch.
                    String itemId = entry.getKey().toString().substring("lightItems.".length());
                    try {
                        // Levels are not clamped here; validateConfig brings them into 0–15 later
                        // in init. A value such as "14.5" fails to parse and is logged, and any
                        // default level for that id stays in place.
                        int level = Integer.parseInt(entry.getValue().toString());
                        lightItemsMap.put(itemId, level);
                    } catch (NumberFormatException e) {
                        LOGGER.warn("Invalid light level for item {}: {}", itemId, entry.getValue());
                    }
                });
    }

    /**
     * Compile light items for runtime use
     */
    private static void compileLightItems() {
        // Rebuilt in full on each call, so ids removed from lightItemsMap drop out of the compiled
        // table as well.
        compiledLightItems.clear();

        lightItemsMap.forEach((itemId, level) -> {
            try {
                // The id string becomes a key through class_2960.method_60654 and is looked up
                // through class_7923.field_41178. If either call throws, the catch below logs the
                // id and skips it, so one bad entry does not stop the rest.
                class_1792 item = class_7923.field_41178.method_63535(class_2960.method_60654(itemId));
                // A result equal to class_1802.field_8162 is treated as a failed lookup and
                // reported as an unknown item instead of being stored.
                if (item != class_1802.field_8162) {
                    compiledLightItems.put(item, level);
                } else {
                    LOGGER.warn("Unknown item: {}", itemId);
                }
            } catch (Exception e) {
                LOGGER.warn("Error processing light item {}: {}", itemId, e.getMessage());
            }
        });

        // Counts only ids that resolved: 46 configured ids with two unknown ones give 44.
        LOGGER.info("Compiled {} light-emitting items", compiledLightItems.size());
        // The running handler works from its own copy of the table; none runs yet at the first start.
        if (LightAuraMod.getHandler() != null) {
            LightAuraMod.getHandler().reloadConfig();
        }
    }

    /**
     * Validate configuration values
     */
    private static void validateConfig() {
        // Ensure reasonable ranges
        Performance.UPDATE_FREQUENCY = Math.max(1, Math.min(20, Performance.UPDATE_FREQUENCY));
        // Only a floor here: a delay of 0 or less becomes 1, and any larger value is kept.
        Performance.CLEANUP_DELAY = Math.max(1, Performance.CLEANUP_DELAY);
        // Clamping has the form max(low, min(high, v)): 5 becomes 10, 5000 becomes 1000, and
        // values inside the range pass unchanged.
        Performance.MAX_LIGHT_SOURCES = Math.max(10, Math.min(1000, Performance.MAX_LIGHT_SOURCES));
        Performance.PERFORMANCE_MODE_RADIUS = Math.max(8, Math.min(64, Performance.PERFORMANCE_MODE_RADIUS));
        Performance.MAX_LIGHT_UPDATES_PER_TICK = Math.max(16, Math.min(256, Performance.MAX_LIGHT_UPDATES_PER_TICK));
        Performance.SPATIAL_CLEANUP_RADIUS = Math.max(1, Math.min(16, Performance.SPATIAL_CLEANUP_RADIUS));

        // Same clamping for the dropped-item settings: a max-lights value of 0 becomes 1, and a
        // min-distance multiplier of 2.0 becomes 1.0.
        DroppedItemLighting.SCAN_RADIUS = Math.max(4, Math.min(128, DroppedItemLighting.SCAN_RADIUS));
        DroppedItemLighting.LIGHT_MULTIPLIER = Math.max(0.1, Math.min(5.0, DroppedItemLighting.LIGHT_MULTIPLIER));
        DroppedItemLighting.MAX_LIGHTS = Math.max(1, Math.min(500, DroppedItemLighting.MAX_LIGHTS));
        DroppedItemLighting.MIN_DISTANCE_MULTIPLIER = Math.max(0.1, Math.min(1.0, DroppedItemLighting.MIN_DISTANCE_MULTIPLIER));

        // 0.05 is raised to 0.1, and 4.0 is lowered to 3.0.
        PlayerLighting.ANIMATION_BRIGHTNESS_MULTIPLIER = Math.max(0.1, Math.min(3.0, PlayerLighting.ANIMATION_BRIGHTNESS_MULTIPLIER));

        Visual.TRANSITION_SPEED = Math.max(0.01, Math.min(1.0, Visual.TRANSITION_SPEED));
        Visual.FLICKER_INTENSITY = Math.max(0.0, Math.min(1.0, Visual.FLICKER_INTENSITY));
        Visual.TRANSITION_UPDATE_THRESHOLD = Math.max(0.1, Math.min(2.0, Visual.TRANSITION_UPDATE_THRESHOLD));

        // Validate flicker mode
        Set<String> modes = new HashSet<>(Arrays.asList("SINE", "NOISE", "NONE"));
        // Relies on loadFromProperties having upper-cased the value; an unrecognised mode such as
        // "PULSE" falls back to NOISE.
        if (!modes.contains(Visual.FLICKER_MODE)) {
            Visual.FLICKER_MODE = "NOISE";
        }

        // Light levels are clamped to 0–15 after this step, so a file entry of 20 runs at 15 and
        // one of -3 runs at 0.
        Debug.LOG_FREQUENCY = Math.max(1, Math.min(100, Debug.LOG_FREQUENCY));

        // Hint for Moody brightness compatibility
        LOGGER.info("For best experience with Moody brightness mode, ensure UPDATE_FREQUENCY=1 and ENABLE_SMOOTH_TRANSITIONS=false");

        // Validate light levels
        lightItemsMap.replaceAll((item, level) -> Math.max(0, Math.min(15, level)));
    }

    /**
     * Save configuration to file with comprehensive documentation
     */
    public static void saveConfig() {
        // Built fresh from the static fields rather than from the loaded file, so keys this class
        // does not know are not carried over, and every setting below is written on each save.
        Properties props = new Properties();

        // Header with version
        props.setProperty("configVersion", CONFIG_VERSION);

        // Performance settings
        props.setProperty("performance.updateFrequency", String.valueOf(Performance.UPDATE_FREQUENCY));
        props.setProperty("performance.cleanupDelay", String.valueOf(Performance.CLEANUP_DELAY));
        props.setProperty("performance.maxLightSources", String.valueOf(Performance.MAX_LIGHT_SOURCES));
        props.setProperty("performance.enablePerformanceMode", String.valueOf(Performance.ENABLE_PERFORMANCE_MODE));
        props.setProperty("performance.performanceModeRadius", String.valueOf(Performance.PERFORMANCE_MODE_RADIUS));
        props.setProperty("performance.maxLightUpdatesPerTick", String.valueOf(Performance.MAX_LIGHT_UPDATES_PER_TICK));
        props.setProperty("performance.enableAdaptiveUpdates", String.valueOf(Performance.ENABLE_ADAPTIVE_UPDATES));
        props.setProperty("performance.enableSpatialIndexing", String.valueOf(Performance.ENABLE_SPATIAL_INDEXING));
        props.setProperty("performance.spatialCleanupRadius", String.valueOf(Performance.SPATIAL_CLEANUP_RADIUS));
        props.setProperty("performance.enableTransitionOptimization", String.valueOf(Performance.ENABLE_TRANSITION_OPTIMIZATION));

        // Player lighting
        props.setProperty("player.enablePlayerLighting", String.valueOf(PlayerLighting.ENABLE_PLAYER_LIGHTING));
        props.setProperty("player.enableOffsets", String.valueOf(PlayerLighting.ENABLE_OFFSETS));
        props.setProperty("player.enableSurroundingPositions", String.valueOf(PlayerLighting.ENABLE_SURROUNDING_POSITIONS));
        props.setProperty("player.enableAnimationLighting", String.valueOf(PlayerLighting.ENABLE_ANIMATION_LIGHTING));
        props.setProperty("player.enableHandPositionLighting", String.valueOf(PlayerLighting.ENABLE_HAND_POSITION_LIGHTING));
        props.setProperty("player.enableEyePositionLighting", String.valueOf(PlayerLighting.ENABLE_EYE_POSITION_LIGHTING));
        props.setProperty("player.animationBrightnessMultiplier", String.valueOf(PlayerLighting.ANIMATION_BRIGHTNESS_MULTIPLIER));

        // Dropped items
        props.setProperty("droppedItems.enableDroppedItemLighting", String.valueOf(DroppedItemLighting.ENABLE_DROPPED_ITEM_LIGHTING));
        props.setProperty("droppedItems.scanRadius", String.valueOf(DroppedItemLighting.SCAN_RADIUS));
        props.setProperty("droppedItems.lightMultiplier", String.valueOf(DroppedItemLighting.LIGHT_MULTIPLIER));
        props.setProperty("droppedItems.enableStacking", String.valueOf(DroppedItemLighting.ENABLE_STACKING));
        props.setProperty("droppedItems.maxLights", String.valueOf(DroppedItemLighting.MAX_LIGHTS));
        props.setProperty("droppedItems.enableDistanceScaling", String.valueOf(DroppedItemLighting.ENABLE_DISTANCE_SCALING));
        props.setProperty("droppedItems.minDistanceMultiplier", String.valueOf(DroppedItemLighting.MIN_DISTANCE_MULTIPLIER));
        props.setProperty("droppedItems.enableItemBobbingSync", String.valueOf(DroppedItemLighting.ENABLE_ITEM_BOBBING_SYNC));

        // World interaction
        props.setProperty("world.preserveBlocks", String.valueOf(WorldInteraction.PRESERVE_BLOCKS));
        props.setProperty("world.enableEnhancedPlantLighting", String.valueOf(WorldInteraction.ENABLE_ENHANCED_PLANT_LIGHTING));
        props.setProperty("world.enableWaterLighting", String.valueOf(WorldInteraction.ENABLE_WATER_LIGHTING));
        props.setProperty("world.enableLavaLighting", String.valueOf(WorldInteraction.ENABLE_LAVA_LIGHTING));
        props.setProperty("world.respectLightBlockingBlocks", String.valueOf(WorldInteraction.RESPECT_LIGHT_BLOCKING_BLOCKS));
        // Joined with commas in set iteration order, which is the same form the loader splits; the
        // order written may differ from the order that was read.
        props.setProperty("world.blacklistedBlocks", String.join(",", WorldInteraction.BLACKLISTED_BLOCKS));

        // Visual settings
        props.setProperty("visual.enableSmoothTransitions", String.valueOf(Visual.ENABLE_SMOOTH_TRANSITIONS));
        // String.valueOf on a double always includes a decimal point, so a speed of 1 is saved as
        // 1.0 and reads back the same.
        props.setProperty("visual.transitionSpeed", String.valueOf(Visual.TRANSITION_SPEED));
        props.setProperty("visual.enableFlickerEffect", String.valueOf(Visual.ENABLE_FLICKER_EFFECT));
        props.setProperty("visual.flickerIntensity", String.valueOf(Visual.FLICKER_INTENSITY));
        props.setProperty("visual.enableColoredLighting", String.valueOf(Visual.ENABLE_COLORED_LIGHTING));
        // Already upper-cased by loading; it is written as-is, without conversion.
        props.setProperty("visual.flickerMode", Visual.FLICKER_MODE);
        props.setProperty("visual.flickerSeedVariation", String.valueOf(Visual.FLICKER_SEED_VARIATION));
        props.setProperty("visual.transitionUpdateThreshold", String.valueOf(Visual.TRANSITION_UPDATE_THRESHOLD));

        // Debug settings
        props.setProperty("debug.enableDebugLogging", String.valueOf(Debug.ENABLE_DEBUG_LOGGING));
        props.setProperty("debug.showLightPositions", String.valueOf(Debug.SHOW_LIGHT_POSITIONS));
        props.setProperty("debug.enablePerformanceMetrics", String.valueOf(Debug.ENABLE_PERFORMANCE_METRICS));
        props.setProperty("debug.logFrequency", String.valueOf(Debug.LOG_FREQUENCY));

        // Light items
        lightItemsMap.forEach((item, level) ->
                props.setProperty("lightItems." + item, String.valueOf(level)));

        // Errors from creating the directory or writing the file are logged, not thrown, so
        // callers such as addLightItem carry on with the in-memory values even when the file was
        // not updated.
        try {
            // Ensure parent directory exists
            Files.createDirectories(CONFIG_PATH.getParent());

            // Files.newOutputStream with no options truncates an existing file before writing.
            try (OutputStream output = Files.newOutputStream(CONFIG_PATH)) {
                // store writes the header as '#' comment lines and escapes the colon in keys such
                // as lightItems.minecraft:torch, so load reads the full item id back. Entry order
                // in the file follows the Properties table, not the grouping above.
                props.store(output, generateConfigHeader()); // Dynamically generate header
            }
            LOGGER.info("Configuration saved successfully");
        } catch (Exception e) {
            LOGGER.error("Failed to save config: {}", e.getMessage());
        }
    }

    /**
     * Generate dynamic config header
     */
    private static String generateConfigHeader() {
        // The block goes through String.formatted with the version as its only %s argument, so any
        // literal percent sign added to this text must be written as %%.
        return """
                LightAura Dynamic Lighting Configuration v%s

                Performance Settings:
                - updateFrequency: How often to update lighting (1-20 ticks). Use 1 for Moody brightness compatibility
                - cleanupDelay: Delay before cleaning up unused lights (ticks)
                - maxLightSources: Maximum number of light sources allowed
                - enablePerformanceMode: Reduces features for better performance
                - performanceModeRadius: Radius for performance mode (blocks)
                - maxLightUpdatesPerTick: Limits lighting updates per tick to prevent lag (16-256)
                - enableAdaptiveUpdates: Automatically reduces update frequency when FPS drops
                - enableSpatialIndexing: Uses chunk-based indexing for better performance (recommended: true)
                - spatialCleanupRadius: Chunks around player to clean up each tick (1-16)
                - enableTransitionOptimization: Only updates blocks when light level changes (recommended: true)

                Player Lighting Settings:
                - enablePlayerLighting: Enable player-held item lighting
                - enableOffsets: Enable additional light positions around player
                - enableSurroundingPositions: Add lights around player in non-solid blocks
                - enableAnimationLighting: Enhanced lighting during item use
                - enableHandPositionLighting: Light at hand position
                - enableEyePositionLighting: Light at eye position
                - animationBrightnessMultiplier: Brightness multiplier during animations

                Dropped Item Lighting Settings:
                - enableDroppedItemLighting: Enable lighting for dropped items
                - scanRadius: Radius to scan for dropped items (blocks)
                - lightMultiplier: Multiplier for dropped item light levels
                - enableStacking: Allow multiple items to stack light levels
                - maxLights: Maximum number of dropped item lights
                - enableDistanceScaling: Scale light based on distance
                - minDistanceMultiplier: Minimum distance scaling factor
                - enableItemBobbingSync: Sync light with item bobbing animation

                World Interaction Settings:
                - preserveBlocks: Preserve original blocks when placing lights
                - enableEnhancedPlantLighting: Allow lighting through plants
                - enableWaterLighting: Allow lighting in water
                - enableLavaLighting: Allow lighting in lava
                - respectLightBlockingBlocks: Respect blocks that block light
                - blacklistedBlocks: Blocks that cannot be replaced with light

                Visual Settings:
                - enableSmoothTransitions: Smooth light transitions (disable for Moody brightness mode to prevent stuttering)
                - transitionSpeed: Speed of light transitions (0.01-1.0)
                - enableFlickerEffect: Add flickering to lights
                - flickerIntensity: Intensity of flicker effect (0.0-1.0)
                - enableColoredLighting: Enable colored lighting (experimental)
                - flickerMode: Flicker algorithm: SINE (smooth), NOISE (realistic), NONE
                - flickerSeedVariation: Makes each light flicker independently (recommended: true)
                - transitionUpdateThreshold: Minimum change to trigger visual update (0.1-2.0)

                Debug Settings:
                - enableDebugLogging: Enable detailed debug logging
                - showLightPositions: Show light positions in debug
                - enablePerformanceMetrics: Track performance metrics
                - logFrequency: How often to log debug info (ticks)

                Light Items:
                - Format: lightItems.minecraft:item_name=light_level (0-15)
                """.formatted(CONFIG_VERSION);
    }

    /**
     * Checks a fixed set of eight keys against the loaded properties. Using |= instead of || keeps
     * every putIfMissing call running after the first true, and the result is true if at least one
     * key was absent.
     */
    private static boolean migrateNewOptions(Properties props) {
        boolean added = false;
        added |= putIfMissing(props, "performance.maxLightUpdatesPerTick", String.valueOf(Performance.MAX_LIGHT_UPDATES_PER_TICK));
        added |= putIfMissing(props, "performance.enableAdaptiveUpdates", String.valueOf(Performance.ENABLE_ADAPTIVE_UPDATES));
        added |= putIfMissing(props, "performance.enableSpatialIndexing", String.valueOf(Performance.ENABLE_SPATIAL_INDEXING));
        added |= putIfMissing(props, "performance.spatialCleanupRadius", String.valueOf(Performance.SPATIAL_CLEANUP_RADIUS));
        added |= putIfMissing(props, "performance.enableTransitionOptimization", String.valueOf(Performance.ENABLE_TRANSITION_OPTIMIZATION));
        added |= putIfMissing(props, "visual.flickerMode", Visual.FLICKER_MODE);
        added |= putIfMissing(props, "visual.flickerSeedVariation", String.valueOf(Visual.FLICKER_SEED_VARIATION));
        added |= putIfMissing(props, "visual.transitionUpdateThreshold", String.valueOf(Visual.TRANSITION_UPDATE_THRESHOLD));
        if (added) LOGGER.info("New configuration options detected and added with defaults.");
        return added;
    }

    /**
     * Uses containsKey, so a key that is present with an empty value counts as present and is not
     * replaced.
     */
    private static boolean putIfMissing(Properties props, String key, String value) {
        if (!props.containsKey(key)) {
            props.setProperty(key, value);
            return true;
        }
        return false;
    }

    /**
     * Set default configuration values
     */
    private static void setDefaults() {
        // Resets only the light table; the other settings keep the values their fields hold, which
        // are the initializers on first start.
        lightItemsMap.clear();
        lightItemsMap.putAll(getDefaultLightItems());
    }

    /**
     * Get default light items configuration
     */
    private static Map<String, Integer> getDefaultLightItems() {
        // Builds a new map of 46 ids on each call; loadLightItems and setDefaults copy its entries
        // into lightItemsMap.
        Map<String, Integer> defaults = new LinkedHashMap<>(); // Preserve order

        // Basic lighting
        defaults.put("minecraft:torch", 14);
        defaults.put("minecraft:soul_torch", 10);
        defaults.put("minecraft:redstone_torch", 7);
        defaults.put("minecraft:lantern", 15);
        defaults.put("minecraft:soul_lantern", 10);
        defaults.put("minecraft:campfire", 15);
        defaults.put("minecraft:soul_campfire", 10);

        // Decorative lighting
        defaults.put("minecraft:jack_o_lantern", 15);
        defaults.put("minecraft:glowstone", 15);
        defaults.put("minecraft:glowstone_dust", 10);
        defaults.put("minecraft:sea_lantern", 15);
        defaults.put("minecraft:shroomlight", 15);
        defaults.put("minecraft:end_rod", 14);
        defaults.put("minecraft:beacon", 15);
        defaults.put("minecraft:conduit", 15);

        // Special lighting
        defaults.put("minecraft:magma_block", 3);
        defaults.put("minecraft:lava_bucket", 15);
        defaults.put("minecraft:blaze_rod", 10);
        defaults.put("minecraft:blaze_powder", 7);
        defaults.put("minecraft:fire_charge", 12);
        defaults.put("minecraft:crying_obsidian", 10);
        defaults.put("minecraft:respawn_anchor", 15);
        defaults.put("minecraft:amethyst_cluster", 5);
        defaults.put("minecraft:large_amethyst_bud", 4);
        defaults.put("minecraft:medium_amethyst_bud", 2);
        defaults.put("minecraft:small_amethyst_bud", 1);
        defaults.put("minecraft:glow_ink_sac", 7);
        defaults.put("minecraft:glow_item_frame", 7);
        defaults.put("minecraft:glow_berries", 12);
        defaults.put("minecraft:ochre_froglight", 15);
        defaults.put("minecraft:verdant_froglight", 15);
        defaults.put("minecraft:pearlescent_froglight", 15);
        defaults.put("minecraft:sculk_catalyst", 6);

        // Copper variants
        defaults.put("minecraft:copper_torch", 14);
        defaults.put("minecraft:copper_lantern", 15);
        defaults.put("minecraft:exposed_copper_lantern", 13);
        defaults.put("minecraft:weathered_copper_lantern", 11);
        defaults.put("minecraft:oxidized_copper_lantern", 9);
        defaults.put("minecraft:waxed_copper_lantern", 15);
        defaults.put("minecraft:waxed_exposed_copper_lantern", 13);
        defaults.put("minecraft:waxed_weathered_copper_lantern", 11);
        defaults.put("minecraft:waxed_oxidized_copper_lantern", 9);

        // Other items
        defaults.put("minecraft:ender_eye", 8);
        defaults.put("minecraft:ender_pearl", 4);
        defaults.put("minecraft:experience_bottle", 6);
        defaults.put("minecraft:nether_star", 12);

        return defaults;
    }

    // Utility methods
    private static int getIntProperty(Properties props, String key, int defaultValue) {
        // The fallback is turned into a string and parsed back, so a missing key returns
        // defaultValue. A malformed value, such as "abc" or "5 " with a trailing space, throws, is
        // logged, and also yields defaultValue.
        try {
            return Integer.parseInt(props.getProperty(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            LOGGER.warn("Invalid integer value for {}: {}", key, props.getProperty(key));
            return defaultValue;
        }
    }

    /**
     * Double.parseDouble trims surrounding whitespace and accepts forms such as "2" or "1.5e0";
     * any other text is logged and replaced by defaultValue.
     */
    private static double getDoubleProperty(Properties props, String key, double defaultValue) {
        try {
            return Double.parseDouble(props.getProperty(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            LOGGER.warn("Invalid double value for {}: {}", key, props.getProperty(key));
            return defaultValue;
        }
    }

    /**
     * No warning path: Boolean.parseBoolean yields true only for "true" in any letter case, so
     * "yes" or "1" reads as false.
     */
    private static boolean getBooleanProperty(Properties props, String key, boolean defaultValue) {
        return Boolean.parseBoolean(props.getProperty(key, String.valueOf(defaultValue)));
    }

    /**
     * Log configuration summary for debugging
     */
    private static void logConfigSummary() {
        // Runs only when debug logging is on. The item count comes from the compiled table, so
        // unresolved ids are not included.
        LOGGER.info("=== LightAura Configuration Summary ===");
        LOGGER.info("Performance Mode: {}", Performance.ENABLE_PERFORMANCE_MODE);
        LOGGER.info("Update Frequency: {} ticks", Performance.UPDATE_FREQUENCY);
        LOGGER.info("Max Light Sources: {}", Performance.MAX_LIGHT_SOURCES);
        LOGGER.info("Player Lighting: {}", PlayerLighting.ENABLE_PLAYER_LIGHTING);
        LOGGER.info("Dropped Item Lighting: {}", DroppedItemLighting.ENABLE_DROPPED_ITEM_LIGHTING);
        LOGGER.info("Light Items Loaded: {}", compiledLightItems.size());
        LOGGER.info("=====================================");
    }

    // Public getters for runtime access
    public static Map<class_1792, Integer> getLightItems() {
        // Each call allocates a new HashMap, so a caller holding an earlier result does not see
        // later reloads or edits.
        return new HashMap<>(compiledLightItems); // Return copy to prevent modification
    }

    // Runtime configuration updates
    public static void reloadConfig() {
        // Repeats the whole init sequence: reread the file, clamp, recompile and notify the
        // handler through compileLightItems. Keys missing from the file keep the values set before
        // the reload.
        LOGGER.info("Reloading configuration...");
        init();
    }

    // Utility methods for external use
    public static boolean isBlacklistedBlock(String blockId) {
        // An exact, case-sensitive match against the trimmed ids from the last load, so
        // "minecraft:bedrock" matches but "Minecraft:Bedrock" does not.
        return WorldInteraction.BLACKLISTED_BLOCKS.contains(blockId);
    }

    /**
     * Clamps here because validateConfig does not run on this path, so a level of 20 is stored as
     * 15. Recompiling passes the change to the handler, and saving rewrites the whole
     * configuration, not just this entry.
     */
    public static void addLightItem(String itemId, int lightLevel) {
        lightItemsMap.put(itemId, Math.max(0, Math.min(15, lightLevel)));
        compileLightItems();
        saveConfig();
    }

    /**
     * Removing an id that is not present leaves the map unchanged, but the table is still
     * recompiled and the file rewritten.
     */
    public static void removeLightItem(String itemId) {
        lightItemsMap.remove(itemId);
        compileLightItems();
        saveConfig();
    }
}
