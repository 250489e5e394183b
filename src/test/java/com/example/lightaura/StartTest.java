/*
 * Checks the start-up path. The loader builds exactly one client entrypoint, a LightAuraMod, whose
 * start writes the config and hooks the tick. The mod's fabric.mod.json names a client environment
 * and a mixin config whose first client mixin class loads.
 */
package com.example.lightaura;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.nio.file.Files;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.Launcher;

import org.junit.jupiter.api.Test;

class StartTest extends ModTest {
    @Test
    void loaderStartsTheModWhichLoadsItsConfigAndRunsEachTick() throws Exception {
        assertEquals(1, entrypoints.size());
        assertTrue(entrypoints.get(0) instanceof LightAuraMod);
        // startMod deleted the file first, so the file exists only because the mod's start wrote
        // it.
        assertTrue(Files.exists(CONFIG));

        player.mainHand = Launcher.stack("minecraft:torch");
        tick(1);
        assertEquals(14, lights().get(pos(0, 64, 0)));

        JsonObject mod = json("/fabric.mod.json");
        assertEquals("client", mod.get("environment").getAsString());
        JsonObject mixins = json("/" + mod.getAsJsonArray("mixins").get(0).getAsString());
        String mixin = mixins.get("package").getAsString() + "." + mixins.getAsJsonArray("client").get(0).getAsString();
        // Class.forName throws if the named class is not on the classpath.
        assertEquals("com.example.lightaura.mixin.LightmapMixin", Class.forName(mixin).getName());
    }

    private static JsonObject json(String resource) throws Exception {
        try (InputStreamReader reader = new InputStreamReader(StartTest.class.getResourceAsStream(resource))) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
