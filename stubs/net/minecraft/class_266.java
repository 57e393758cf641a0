package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft 1.20.4's scoreboard objective. */
public class class_266 {
    final Map<String, Integer> scores = new HashMap<>();
}
