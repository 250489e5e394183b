// Stand-in for the game's item constants (class_1802): air, the item registry's default.
package net.minecraft;

public final class class_1802 {
    /**
     * Only air is defined here.
     */
    public static final class_1792 field_8162 = class_7923.field_41178.method_63535(class_2960.method_60654("minecraft:air"));
}
