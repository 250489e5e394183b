// Stand-in for the game's id (class_2960): namespace:path, checked when parsed.
package net.minecraft;

public record class_2960(String namespace, String path) {
    public static class_2960 method_60654(String id) {
        int colon = id.indexOf(':');
        // A leading colon fails here, while the game reads it as the minecraft namespace.
        String namespace = colon < 0 ? "minecraft" : id.substring(0, colon);
        String path = id.substring(colon + 1);
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) {
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in id: " + id);
        }
        return new class_2960(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
