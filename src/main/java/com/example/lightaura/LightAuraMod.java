/*
 * Client entry point: it initialises LightAuraConfig first, then builds the single
 * ClientEventHandler and hooks it to the end-of-tick event, so the handler copies item levels from
 * an already loaded config.
 */
package com.example.lightaura;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LightAuraMod implements ClientModInitializer {
    public static final String MOD_ID = "lightaura";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    /**
     * Null until onInitializeClient runs, so getHandler returns null before then.
     */
    private static ClientEventHandler handler;

    public static ClientEventHandler getHandler() {
        return handler;
    }

    @Override
    public void onInitializeClient() {
        LOGGER.info("Dynamic Lighting Mod initialized!");

        // Initialize configuration early
        LightAuraConfig.init();

        // Run the handler at the end of every client tick
        handler = new ClientEventHandler();
        ClientTickEvents.END_CLIENT_TICK.register(handler::onClientTick);
    }
}
