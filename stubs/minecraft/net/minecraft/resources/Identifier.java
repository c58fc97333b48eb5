// Stand-in for the game's resource name (Minecraft, which no registry serves): namespace:path.
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    public String getPath() {
        return path;
    }

    /** Where the resource lies on the classpath, under assets/. */
    public String asset() {
        return "assets/" + namespace + "/" + path;
    }

    @Override public String toString() {
        return namespace + ":" + path;
    }
}
