package com.valnovo.network;

import net.minecraft.class_2960;

/**
 * Channel ids in the "valnovo" namespace; sender and receiver must use identical ids.
 */
public class ValnoVoNetwork {
    public static final class_2960 CONFIG_SYNC = new class_2960("valnovo", "config_sync");
    public static final class_2960 STATION_POSITIONS = new class_2960("valnovo", "station_positions");
    public static final class_2960 GRAPH_CACHE = new class_2960("valnovo", "graph_cache");
}
