/*
 * Provides the base for the mod tests. startMod starts the entrypoints from a deleted config file
 * and keeps the text they wrote. Each test then gets a new client and world, and clearScene
 * afterwards restores the config and removes every light source. Tests drive the mod through
 * config, tick and drop, and read results through lights.
 */
package com.example.lightaura;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.Launcher;
import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts the mod once a test JVM as the loader does, from a missing config file, and gives each
 * test a player standing at 0.5 64 0.5 on a stone floor, with the settings written at that start.
 */
abstract class ModTest {
    /**
     * This resolves against the working directory, as FabricLoader.getConfigDir does, so it is the
     * same file the mod reads and writes.
     */
    static final Path CONFIG = Path.of("config", "lightaura.properties");
    static List<ClientModInitializer> entrypoints;
    /**
     * This is the file as the first start wrote it. config appends lines to it, and the tests rely
     * on a repeated key taking its last value, as Properties.load gives.
     */
    static String defaults;

    class_310 client;
    class_638 world;
    class_746 player;

    @BeforeAll
    static void startMod() throws Exception {
        // Deleting the file first makes the start write a fresh default file.
        Files.deleteIfExists(CONFIG);
        entrypoints = Launcher.initClientEntrypoints();
        defaults = Files.readString(CONFIG);
    }

    @BeforeEach
    void newScene() {
        client = Launcher.newClient();
        world = client.field_1687;
        player = client.field_1724;
    }

    /** Back to the first start's settings, and every light of the scene taken away. */
    @AfterEach
    void clearScene() throws Exception {
        // Passing no lines restores the first start's settings, which undoes a test's config,
        // addLightItem or removeLightItem changes.
        config();
        player.mainHand = player.offHand = class_1799.EMPTY;
        world.entities.forEach(class_1297::remove);
        // The world is rebuilt for the next test but the mod's handler is not, so these ticks let
        // it take away the lights whose sources were just cleared.
        tick(40);
    }

    /** Writes the first start's file with these lines after it, and reloads it. */
    static void config(String... lines) throws Exception {
        Files.writeString(CONFIG, defaults + String.join("\n", lines) + "\n");
        LightAuraConfig.reloadConfig();
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            Launcher.tick(client);
        }
    }

    Map<class_2338, Integer> lights() {
        return Launcher.lights(world);
    }

    class_1542 drop(String itemId, double x, double z) {
        class_1542 item = new class_1542(x, 64, z, Launcher.stack(itemId));
        world.entities.add(item);
        return item;
    }

    static class_2338 pos(int x, int y, int z) {
        return new class_2338(x, y, z);
    }

    /**
     * Works like Runnable but may throw a checked exception, so config can be passed in.
     */
    interface Action {
        void run() throws Exception;
    }

    /** What the mod logs while the action runs. */
    static String logsOf(Action action) throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            action.run();
        } finally {
            // Restoring System.err in finally means a failing action still leaves later output on
            // the real stream.
            System.setErr(err);
        }
        return log.toString();
    }
}
