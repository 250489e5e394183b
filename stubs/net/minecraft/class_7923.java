// Stand-in for the game's registries (class_7923). The blocks register themselves in class_2246;
// the item registry starts with the ids listed in items.txt beside this file.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public final class class_7923 {
    public static final Registry<Block> field_41175 = new Registry<>("minecraft:air");
    public static final Registry<class_1792> field_41178 = new Registry<>("minecraft:air");

    static {
        try (InputStream in = class_7923.class.getResourceAsStream("items.txt")) {
            new String(in.readAllBytes(), StandardCharsets.UTF_8).lines()
                    .filter(id -> !id.isBlank())
                    .forEach(id -> field_41178.register(id, new class_1792(id)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
