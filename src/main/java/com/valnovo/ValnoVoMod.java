/*
 * Server-side entry point that builds the fare graph from the first simulator with stations and
 * streams it to clients. Each client receives three packets in order: CONFIG_SYNC, then
 * GRAPH_CACHE, then STATION_POSITIONS. The byte layout of each packet must match the reader in
 * ValnoVoClientMod exactly. The graph is built lazily on the first player join, and rebuildGraph
 * rebuilds it for the reload command.
 */
package com.valnovo;

import com.valnovo.config.ValnoVoConfig;
import com.valnovo.metro.SimulatorAccess;
import com.valnovo.metro.StationGraph;
import com.valnovo.metro.StationPositionCache;
import com.valnovo.network.ValnoVoNetwork;

import java.util.List;
import java.util.Map;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2540;
import net.minecraft.class_3222;

import org.mtr.core.simulation.Simulator;

public class ValnoVoMod implements ModInitializer {

    public static final String MOD_ID = "valnovo";

    /** 用第一個含站點資料的模擬器建圖。 */
    public static void rebuildGraph() {
        // The reset runs first so that, when no simulator has stations, isInitialized() reports
        // false afterwards instead of keeping the old graph.
        StationGraph.reset();
        for (Simulator sim : SimulatorAccess.getSimulators()) {
            if (sim == null || sim.stations.isEmpty()) continue;
            StationGraph.initialize(sim.stations, sim.routes);
            // If initialize leaves the graph uninitialized for one simulator, the loop goes on to
            // the next. It stops at the first that succeeds.
            if (StationGraph.isInitialized()) break;
        }
    }

    /** 把計費模式 + 完整路徑快取 + 站點位置推給指定 client。 */
    public static void syncGraphToPlayer(class_3222 player) {
        // Nothing is sent when the graph is missing, not even the config packet, so callers
        // needing config alone must send it themselves (as the join handler does).
        if (!StationGraph.isInitialized()) return;

        // CONFIG_SYNC layout is the enum name as a string followed by the unit fare as a double.
        class_2540 configBuf = PacketByteBufs.create();
        configBuf.method_10814(ValnoVoConfig.get().getFareMode().name());
        configBuf.method_52940(ValnoVoConfig.get().getUnitFare());
        ServerPlayNetworking.send(player, ValnoVoNetwork.CONFIG_SYNC, configBuf);

        class_2540 graphBuf = PacketByteBufs.create();
        Map<String, Double> pathCache = StationGraph.getPathCache();
        Map<String, Integer> zoneCache = StationGraph.getZoneCache();
        Map<String, List<StationGraph.Edge>> adjacency = StationGraph.getAdjacency();

        // Each section starts with an int count followed by that many entries. The sections are
        // written as path cache, zone cache, then adjacency, and the client reads them in the same
        // order.
        graphBuf.method_53002(pathCache.size());
        for (Map.Entry<String, Double> e : pathCache.entrySet()) {
            graphBuf.method_10814(e.getKey());
            graphBuf.method_52940(e.getValue());
        }

        graphBuf.method_53002(zoneCache.size());
        for (Map.Entry<String, Integer> e : zoneCache.entrySet()) {
            graphBuf.method_10814(e.getKey());
            graphBuf.method_53002(e.getValue());
        }

        graphBuf.method_53002(adjacency.size());
        for (Map.Entry<String, List<StationGraph.Edge>> e : adjacency.entrySet()) {
            graphBuf.method_10814(e.getKey());
            // Per station, the edge count precedes the edges so the reader knows how many (target
            // name, distance) pairs follow.
            graphBuf.method_53002(e.getValue().size());
            for (StationGraph.Edge edge : e.getValue()) {
                graphBuf.method_10814(edge.getTo());
                graphBuf.method_52940(edge.getDistanceBlocks());
            }
        }

        ServerPlayNetworking.send(player, ValnoVoNetwork.GRAPH_CACHE, graphBuf);

        class_2540 positionBuf = PacketByteBufs.create();
        // Positions are keyed by the zone-cache station names. A boolean flag before the
        // coordinates lets a station with no known center send only its name and false.
        positionBuf.method_53002(zoneCache.size());
        for (String name : zoneCache.keySet()) {
            double[] center = StationPositionCache.lookupStationCenterByName(name);
            positionBuf.method_10814(name);
            positionBuf.method_52964(center != null);
            if (center != null) {
                positionBuf.method_52940(center[0]);
                positionBuf.method_52940(center[1]);
                positionBuf.method_52940(center[2]);
            }
        }
        ServerPlayNetworking.send(player, ValnoVoNetwork.STATION_POSITIONS, positionBuf);
    }

    @Override
    public void onInitialize() {
        ValnoVoConfig.init(FabricLoader.getInstance().getGameDir());
        CommandHelper.register();

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // Config is sent before the graph check so a joining client gets the fare mode even
            // when no graph exists. When the graph is ready, syncGraphToPlayer sends it a second
            // time.
            class_2540 configBuf = PacketByteBufs.create();
            configBuf.method_10814(ValnoVoConfig.get().getFareMode().name());
            configBuf.method_52940(ValnoVoConfig.get().getUnitFare());
            ServerPlayNetworking.send(handler.method_32311(), ValnoVoNetwork.CONFIG_SYNC, configBuf);

            // Unlike rebuildGraph, this lazy build does not reset first and only runs while the
            // graph is still uninitialized.
            if (!StationGraph.isInitialized()) {
                for (Simulator sim : SimulatorAccess.getSimulators()) {
                    if (sim != null && !sim.stations.isEmpty()) {
                        StationGraph.initialize(sim.stations, sim.routes);
                        if (StationGraph.isInitialized()) break;
                    }
                }
            }

            syncGraphToPlayer(handler.method_32311());
        });
    }
}
