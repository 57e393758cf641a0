package net.minecraft;

/** Stand-in for Minecraft 1.20.4's command registry access. */
public interface class_7157 {
}
