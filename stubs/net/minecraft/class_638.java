// Stand-in for the game client's world (class_638): a world on the client side.
package net.minecraft;

public class class_638 extends class_1937 {
    @Override
    public boolean method_8608() {
        return true;
    }
}
