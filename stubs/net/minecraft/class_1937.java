package net.minecraft;

/** Stand-in for Minecraft 1.20.4's world, with its scoreboard. */
public class class_1937 {
    private final class_269 scoreboard = new class_269();

    public class_269 method_8428() {
        return scoreboard;
    }
}
