// Stand-in for the game's plant block (class_2261): a block type that is not solid.
package net.minecraft;

public class class_2261 extends Block {
    class_2261() {
        super(false);
    }
}
