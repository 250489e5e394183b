// Stand-in for the game and the Fabric loader: creates the client entrypoints named in
// fabric.mod.json and initialises them, then plays a short session on a stone floor, firing
// END_CLIENT_TICK once a tick, and prints the world's light blocks after each part.
package net.minecraft;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public final class Launcher {
    public static void main(String[] args) throws Exception {
        initClientEntrypoints();

        class_310 client = newClient();
        client.field_1724.mainHand = stack("minecraft:torch");
        play(client, 5, "Player holding a torch");

        client.field_1724.mainHand = class_1799.EMPTY;
        class_1542 dust = new class_1542(4.5, 64, 0.5, stack("minecraft:glowstone_dust"));
        client.field_1687.entities.add(dust);
        play(client, 5, "Torch put away, glowstone dust lying 4 blocks off");

        dust.remove();
        play(client, 10, "Glowstone dust picked up");
    }

    /** The loader's part: creates each client entrypoint of fabric.mod.json and initialises it. */
    public static List<ClientModInitializer> initClientEntrypoints() throws Exception {
        JsonObject mod;
        try (Reader reader = new InputStreamReader(Launcher.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(reader).getAsJsonObject();
        }
        List<ClientModInitializer> entrypoints = new ArrayList<>();
        for (JsonElement name : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            // Each entry must be a plain class name here, while the Fabric loader also accepts
            // object entries with an adapter and a value.
            ClientModInitializer entrypoint = (ClientModInitializer) Class.forName(name.getAsString())
                    .getDeclaredConstructor().newInstance();
            entrypoint.onInitializeClient();
            entrypoints.add(entrypoint);
        }
        return entrypoints;
    }

    /** A client whose world has a stone floor at y 63, with the player standing on it at 0.5 64 0.5. */
    public static class_310 newClient() {
        class_310 client = new class_310();
        client.field_1687 = new class_638();
        for (int x = -8; x <= 8; x++) {
            for (int z = -8; z <= 8; z++) {
                client.field_1687.method_8652(new class_2338(x, 63, z), class_2246.STONE.method_9564(), 3);
            }
        }
        client.field_1724 = new class_746(0.5, 64, 0.5);
        return client;
    }

    /** One client tick: the world's time advances, then END_CLIENT_TICK fires. */
    public static void tick(class_310 client) {
        // Only the world's time advances here; the game's tick also updates entities and blocks.
        client.field_1687.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
    }

    public static class_1799 stack(String itemId) {
        return new class_1799(class_7923.field_41178.method_63535(class_2960.method_60654(itemId)), 1);
    }

    /** The level of every light block in the world, by position. */
    public static Map<class_2338, Integer> lights(class_1937 world) {
        Map<class_2338, Integer> lights = new HashMap<>();
        world.blocks.forEach((pos, state) -> {
            if (state.method_27852(class_2246.field_31037)) {
                lights.put(pos, state.values().get(class_6089.field_31187));
            }
        });
        return lights;
    }

    private static void play(class_310 client, int ticks, String part) {
        for (int i = 0; i < ticks; i++) {
            tick(client);
        }
        System.out.println(part + ":");
        lights(client.field_1687).forEach((pos, level) ->
                System.out.printf("  light at %d %d %d, level %d%n", pos.x(), pos.y(), pos.z(), level));
    }
}
