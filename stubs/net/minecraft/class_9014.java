package net.minecraft;

/** Stand-in for Minecraft 1.20.4's score access. */
public interface class_9014 {
    int method_55409();

    void method_55410(int value);
}
