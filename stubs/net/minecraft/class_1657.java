package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Stand-in for Minecraft 1.20.4's player (PlayerEntity); it keeps every message it gets. */
public class class_1657 {
    private final String name;
    public final List<String> messages = new ArrayList<>();

    public class_1657(String name) {
        this.name = name;
    }

    public class_2561 method_5477() {
        return class_2561.method_30163(name);
    }

    public UUID method_5667() {
        // Derived from the name alone; Minecraft uses the player's profile UUID.
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    public void method_7353(class_2561 message, boolean overlay) {
        messages.add(message.getString());
    }
}
