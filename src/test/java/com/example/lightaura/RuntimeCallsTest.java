package com.example.lightaura;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import net.minecraft.Launcher;
import net.minecraft.class_1792;

import org.junit.jupiter.api.Test;

class RuntimeCallsTest extends ModTest {
    @Test
    void configCallsChangeTheLightItemsAndTheFile() throws Exception {
        class_1792 pearl = Launcher.stack("minecraft:ender_pearl").item();
        LightAuraConfig.addLightItem("minecraft:ender_pearl", 20);
        assertEquals(15, LightAuraConfig.getLightItems().get(pearl));
        assertTrue(Files.readString(CONFIG).contains("lightItems.minecraft\\:ender_pearl=15"));

        LightAuraConfig.removeLightItem("minecraft:ender_pearl");
        assertFalse(LightAuraConfig.getLightItems().containsKey(pearl));
        assertFalse(Files.readString(CONFIG).contains("ender_pearl"));

        Files.delete(CONFIG);
        LightAuraConfig.saveConfig();
        assertTrue(Files.readString(CONFIG).contains("performance.maxLightSources=200"));

        assertTrue(LightAuraConfig.isBlacklistedBlock("minecraft:bedrock"));
        assertFalse(LightAuraConfig.isBlacklistedBlock("bedrock"));
    }
}
