/*
 * Checks the config file. The first start writes a header and every setting at its default,
 * out-of-range values are clamped, and a file lacking the current configVersion is rewritten with
 * the missing entries filled in. A bad entry is logged and left out while the other settings
 * stand.
 */
package com.example.lightaura;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.Reader;
import java.nio.file.Files;
import java.util.Properties;

import net.minecraft.Launcher;
import net.minecraft.class_1802;

import org.junit.jupiter.api.Test;

class ConfigFileTest extends ModTest {
    /**
     * These are the property counts of the settings and of the default lightItems entries, so a
     * complete file holds 44 + 46 = 90 keys.
     */
    private static final int SETTINGS = 44;
    private static final int DEFAULT_LIGHT_ITEMS = 46;

    @Test
    void firstStartWritesTheHeaderAndEverySettingAtItsDefault() throws Exception {
        assertTrue(defaults.startsWith("#LightAura Dynamic Lighting Configuration v2.0"));
        assertTrue(defaults.contains("#- maxLightSources: Maximum number of light sources allowed"));
        Properties file = file();
        assertEquals(SETTINGS + DEFAULT_LIGHT_ITEMS, file.size());
        assertEquals("2.0", file.getProperty("configVersion"));
        assertEquals("200", file.getProperty("performance.maxLightSources"));
        assertEquals("0.1", file.getProperty("visual.transitionSpeed"));
        assertEquals("14", file.getProperty("lightItems.minecraft:torch"));
    }

    @Test
    void valuesAreClampedToTheirRanges() throws Exception {
        // Each value lies outside its range, and the asserts show the bound it is clamped to: 50
        // to 20, 5 to 10, 9 to 5.0 and 20 to 15. The escaped colon keeps minecraft:torch inside
        // the key, since Properties splits key and value at an unescaped colon.
        config("performance.updateFrequency=50", "performance.maxLightSources=5", "droppedItems.lightMultiplier=9",
                "lightItems.minecraft\\:torch=20");
        assertEquals(20, LightAuraConfig.Performance.UPDATE_FREQUENCY);
        assertEquals(10, LightAuraConfig.Performance.MAX_LIGHT_SOURCES);
        assertEquals(5.0, LightAuraConfig.DroppedItemLighting.LIGHT_MULTIPLIER);
        assertEquals(15, LightAuraConfig.getLightItems().get(Launcher.stack("minecraft:torch").item()));
    }

    @Test
    void fileWithoutTheCurrentVersionIsRewrittenAtIt() throws Exception {
        // The file has only one setting and no configVersion line, so the reload must keep the 9
        // and fill in every other entry.
        Files.writeString(CONFIG, "performance.cleanupDelay=9\n");
        LightAuraConfig.reloadConfig();
        Properties file = file();
        assertEquals("2.0", file.getProperty("configVersion"));
        assertEquals("9", file.getProperty("performance.cleanupDelay"));
        assertEquals(SETTINGS + DEFAULT_LIGHT_ITEMS, file.size());
    }

    @Test
    void badNumberKeepsItsSettingAndUnknownItemIsLeftOut() throws Exception {
        config("performance.cleanupDelay=7");
        // With 7 set first, the bad value leaves 7 in place rather than the default. The escaped
        // spaces keep Not An Id as one key.
        String log = logsOf(() -> config("performance.cleanupDelay=abc", "lightItems.minecraft\\:no_such_item=9",
                "lightItems.Not\\ An\\ Id=9"));
        assertEquals(7, LightAuraConfig.Performance.CLEANUP_DELAY);
        assertTrue(log.contains("Invalid integer value for performance.cleanupDelay: abc"), log);
        assertTrue(log.contains("Unknown item: minecraft:no_such_item"), log);
        assertTrue(log.contains("Error processing light item Not An Id"), log);
        // An unknown id looks up as air, the registry default, so this checks that air was not
        // added in its place.
        assertFalse(LightAuraConfig.getLightItems().containsKey(class_1802.field_8162));
        assertEquals(DEFAULT_LIGHT_ITEMS, LightAuraConfig.getLightItems().size());
    }

    private static Properties file() throws Exception {
        Properties file = new Properties();
        try (Reader reader = Files.newBufferedReader(CONFIG)) {
            file.load(reader);
        }
        return file;
    }
}
