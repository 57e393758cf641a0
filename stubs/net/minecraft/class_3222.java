package net.minecraft;

/** Stand-in for Minecraft 1.20.4's server player (ServerPlayerEntity). */
public class class_3222 extends class_1657 {
    public class_3222(String name) {
        super(name);
    }
}
