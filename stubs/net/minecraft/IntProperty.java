// Stand-in for the game's integer block-state property.
package net.minecraft;

public record IntProperty(String name, int min, int max) {
}
