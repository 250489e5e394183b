// Stand-in for the game's item stack (class_1799).
package net.minecraft;

public record class_1799(class_1792 item, int count) {
    public static final class_1799 EMPTY = new class_1799(class_1802.field_8162, 0);

    public boolean method_7960() {
        return item == class_1802.field_8162 || count <= 0;
    }

    public class_1792 method_7909() {
        return item;
    }
}
