package net.minecraft;

/** Stand-in for Minecraft 1.20.4's client (MinecraftClient): tasks run at once on the caller's thread. */
public class class_310 {
    public void execute(Runnable task) {
        task.run();
    }
}
