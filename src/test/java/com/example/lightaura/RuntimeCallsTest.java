/*
 * Checks the public LightAuraConfig calls. Adding and removing light items changes both the table
 * and the saved file, and saveConfig rewrites a deleted file. The running handler picks up table
 * changes on its next tick.
 */
package com.example.lightaura;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Map;

import net.minecraft.Launcher;
import net.minecraft.class_1792;

import org.junit.jupiter.api.Test;

class RuntimeCallsTest extends ModTest {
    @Test
    void configCallsChangeTheLightItemsAndTheFile() throws Exception {
        class_1792 pearl = Launcher.stack("minecraft:ender_pearl").item();
        LightAuraConfig.addLightItem("minecraft:ender_pearl", 20);
        assertEquals(15, LightAuraConfig.getLightItems().get(pearl));
        // The 20 is clamped to 15 before it is stored and saved, and the colon is escaped in the
        // file.
        assertTrue(Files.readString(CONFIG).contains("lightItems.minecraft\\:ender_pearl=15"));

        LightAuraConfig.removeLightItem("minecraft:ender_pearl");
        assertFalse(LightAuraConfig.getLightItems().containsKey(pearl));
        assertFalse(Files.readString(CONFIG).contains("ender_pearl"));

        Files.delete(CONFIG);
        LightAuraConfig.saveConfig();
        assertTrue(Files.readString(CONFIG).contains("performance.maxLightSources=200"));

        assertTrue(LightAuraConfig.isBlacklistedBlock("minecraft:bedrock"));
        // Only the namespaced id matches the default blacklist entry.
        assertFalse(LightAuraConfig.isBlacklistedBlock("bedrock"));
    }

    @Test
    void runningHandlerWorksFromTheTableThatTheCallsChange() throws Exception {
        player.mainHand = Launcher.stack("minecraft:torch");
        LightAuraConfig.removeLightItem("minecraft:torch");
        tick(1);
        assertEquals(Map.of(), lights());

        LightAuraConfig.addLightItem("minecraft:torch", 20);
        tick(1);
        assertEquals(Map.of(pos(0, 64, 0), 15, pos(0, 65, 0), 15), lights());

        // A reload replaces the table with the file's torch level of 9.
        config("lightItems.minecraft\\:torch=9");
        player.setPos(3.5, 64, 0.5);
        drop("minecraft:glowstone_dust", 6.5, 0.5);
        tick(1);
        assertEquals(9, lights().get(pos(3, 64, 0)));
        // The three lights are the player's feet and eye lights and the dust's light.
        assertEquals(3, LightAuraMod.getHandler().getActiveLightCount());
        assertEquals(1, LightAuraMod.getHandler().getDroppedItemLightCount());
    }
}
