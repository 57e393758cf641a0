package net.minecraft;

/** Stand-in for Minecraft 1.20.4's identifier: equal when namespace and path are. */
public record class_2960(String namespace, String path) {
}
