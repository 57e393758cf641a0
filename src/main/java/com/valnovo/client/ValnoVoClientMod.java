/*
 * Client-side receivers for the three server packets, which decode each buffer in the exact order
 * the server wrote it. Decoding happens on the networking thread into local values or maps. The
 * results are then handed to the client thread through client.execute, which applies them to
 * ValnoVoConfig, StationPositionCache and StationGraph.
 */
package com.valnovo.client;

import com.valnovo.config.ValnoVoConfig;
import com.valnovo.metro.StationGraph;
import com.valnovo.metro.StationPositionCache;
import com.valnovo.network.ValnoVoNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public class ValnoVoClientMod implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(
                ValnoVoNetwork.CONFIG_SYNC, (client, handler, buf, responseSender) -> {
                    String modeName = buf.method_19772();
                    double unitFare = buf.readDouble();
                    try {
                        ValnoVoConfig.FareMode mode =
                                ValnoVoConfig.FareMode.valueOf(modeName.toUpperCase());
                        // Deferring to the client thread keeps the static override fields from
                        // being written while the client reads them. The lambda captures the
                        // already-decoded values.
                        client.execute(() -> ValnoVoConfig.applyServerConfig(mode, unitFare));
                    } catch (IllegalArgumentException ignored) {}
                });

        ClientPlayNetworking.registerGlobalReceiver(
                ValnoVoNetwork.STATION_POSITIONS, (client, handler, buf, responseSender) -> {
                    int count = buf.readInt();
                    for (int i = 0; i < count; i++) {
                        String name = buf.method_19772();
                        boolean hasPos = buf.readBoolean();
                        // A station flagged false consumes no coordinate bytes and is skipped, so
                        // its existing cache entry, if any, is not touched here.
                        if (hasPos) {
                            double x = buf.readDouble();
                            double y = buf.readDouble();
                            double z = buf.readDouble();
                            // Each station is queued as its own task, so a message with 50
                            // positioned stations schedules 50 puts.
                            client.execute(() -> StationPositionCache.put(name, x, y, z));
                        }
                    }
                });

        ClientPlayNetworking.registerGlobalReceiver(
                ValnoVoNetwork.GRAPH_CACHE, (client, handler, buf, responseSender) -> {
                    // 1. 讀 pathCache
                    int pathSize = buf.readInt();
                    Map<String, Double> pathCache = new HashMap<>();
                    for (int i = 0; i < pathSize; i++)
                        pathCache.put(buf.method_19772(), buf.readDouble());

                    // 2. 讀 zoneCache
                    int zoneSize = buf.readInt();
                    Map<String, Integer> zoneCache = new HashMap<>();
                    for (int i = 0; i < zoneSize; i++)
                        zoneCache.put(buf.method_19772(), buf.readInt());

                    // 3. 讀 adjacency graph
                    int adjSize = buf.readInt();
                    Map<String, List<StationGraph.Edge>> adjacency = new HashMap<>();
                    for (int i = 0; i < adjSize; i++) {
                        String station = buf.method_19772();
                        int edgeCount = buf.readInt();
                        List<StationGraph.Edge> edges = new ArrayList<>(edgeCount);
                        for (int j = 0; j < edgeCount; j++) {
                            String to = buf.method_19772();
                            double dist = buf.readDouble();
                            edges.add(new StationGraph.Edge(to, dist));
                        }
                        adjacency.put(station, edges);
                    }

                    // Both caches are loaded in one task, so the client thread never sees new path
                    // and zone caches alongside an old adjacency map.
                    client.execute(() -> {
                        StationGraph.loadCaches(pathCache, zoneCache);
                        StationGraph.loadAdjacency(adjacency);
                    });
                });
    }
}
