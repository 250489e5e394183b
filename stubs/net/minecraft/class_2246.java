// Stand-in for the game's block constants (class_2246), with the few blocks that the launcher and
// the tests build scenes from.
package net.minecraft;

public final class class_2246 {
    /**
     * Only these blocks exist in this stub, while the game registers every block.
     */
    public static final Block field_10124 = register("minecraft:air", new Block(false));
    public static final Block field_31037 = register("minecraft:light", new class_6089());
    public static final Block field_10382 = register("minecraft:water", new Block(false));
    public static final Block field_10164 = register("minecraft:lava", new Block(false));
    public static final Block STONE = register("minecraft:stone", new Block(true));
    public static final Block SHORT_GRASS = register("minecraft:short_grass", new class_2261());

    private static Block register(String id, Block block) {
        return class_7923.field_41175.register(id, block);
    }
}
