/*
 * Declares a mixin on class_310 that adds no members.
 */
package com.example.lightaura.mixin;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_310.class)
public class LightmapMixin {
}
