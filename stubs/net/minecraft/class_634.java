package net.minecraft;

/** Stand-in for Minecraft 1.20.4's client play network handler. */
public class class_634 {
}
