package net.minecraft;

/** Stand-in for Minecraft 1.20.4's chat text (Text), plain strings only. */
public interface class_2561 {
    String getString();

    static class_2561 method_30163(String text) {
        return () -> text;
    }
}
