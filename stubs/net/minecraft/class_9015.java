package net.minecraft;

/** Stand-in for Minecraft 1.20.4's score holder, by name. */
public record class_9015(String name) {
    public static class_9015 method_55422(String name) {
        return new class_9015(name);
    }
}
