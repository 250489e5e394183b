// Stand-in for the game client (class_310): its player and its world, null while no world is
// loaded.
package net.minecraft;

public class class_310 {
    public class_746 field_1724;
    public class_638 field_1687;
}
