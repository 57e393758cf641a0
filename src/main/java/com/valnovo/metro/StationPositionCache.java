/*
 * Supplies station coordinates and fares. Positions are cached by name, and a name lookup tries
 * the cache, then client station data, then each server simulator, caching the first match.
 * `initializeGraph` feeds `StationGraph` from client data first and falls back to the simulators.
 * `calculatePathFare` then prices trips on that graph using the configured unit fare.
 */
package com.valnovo.metro;

import com.valnovo.config.ValnoVoConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.mtr.core.data.Station;
import org.mtr.core.simulation.Simulator;
import org.mtr.mod.client.MinecraftClientData;

public class StationPositionCache {
    private static final Map<String, double[]> POSITIONS = new ConcurrentHashMap<>();

    public static void put(String stationName, double x, double y, double z) {
        POSITIONS.put(stationName, new double[]{x, y, z});
    }

    public static double[] get(String stationName) {
        return POSITIONS.get(stationName);
    }

    public static void clear() {
        POSITIONS.clear();
    }

    /**
     * Uses the midpoint of each axis; for example, minX 10 and maxX 20 give 15.0.
     */
    public static double[] getStationCenter(Station station) {
        return new double[]{
            (station.getMinX() + station.getMaxX()) / 2.0,
            (station.getMinY() + station.getMaxY()) / 2.0,
            (station.getMinZ() + station.getMaxZ()) / 2.0
        };
    }

    public static double calculateDistance(double[] a, double[] b) {
        double dx = b[0] - a[0];
        double dy = b[1] - a[1];
        double dz = b[2] - a[2];
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * Prices the direct line rather than the network; for example, (0,0,0) to (0,0,1500) with a
     * unit fare of 2 gives 1.5 km × 2 = 3. The result is at least 1.
     */
    public static long calculateFare(double[] entryPos, double[] exitPos, double unitFare) {
        double distance = calculateDistance(entryPos, exitPos);
        double distanceKm = distance / 1000.0;
        long fare = Math.round(distanceKm * unitFare);
        return Math.max(fare, 1);
    }

    /**
     * The first station whose name matches wins, and later calls for that name are answered from
     * the cache.
     */
    public static double[] lookupStationCenterByName(String name) {
        double[] cached = get(name);
        if (cached != null) return cached;

        // 先从 MinecraftClientData 查找
        try {
            MinecraftClientData data = MinecraftClientData.getInstance();
            if (data != null && data.stations != null) {
                for (Station station : data.stations) {
                    if (station.getName().equals(name)) {
                        double[] center = getStationCenter(station);
                        put(name, center[0], center[1], center[2]);
                        return center;
                    }
                }
            }
        } catch (Exception e) {}

        // 再从服务器端模拟器查找
        for (Simulator simulator : SimulatorAccess.getSimulators()) {
            for (Station station : simulator.stations) {
                if (station.getName().equals(name)) {
                    double[] center = getStationCenter(station);
                    put(name, center[0], center[1], center[2]);
                    return center;
                }
            }
        }

        return null;
    }

    public static void initializeGraph() {
        // 优先尝试客户端数据
        try {
            MinecraftClientData data = MinecraftClientData.getInstance();
            // A null station set would throw inside the try and be caught, leaving the simulators
            // to try.
            if (data != null && !data.stations.isEmpty()) {
                StationGraph.initialize(data.stations, data.routes);
            }
        } catch (Exception e) {
            // 客户端数据不可用
        }
        // Returns as soon as the graph is ready; otherwise each simulator with stations is tried
        // until one initializes the graph.
        if (StationGraph.isInitialized()) return;

        for (Simulator simulator : SimulatorAccess.getSimulators()) {
            if (!simulator.stations.isEmpty()) {
                StationGraph.initialize(simulator.stations, simulator.routes);
                if (StationGraph.isInitialized()) return;
            }
        }
    }

    /**
     * 查询两站之间的最短路径计价（通过路网Dijkstra）
     * @param entryStation 进站站点名
     * @param exitStation 出站站点名
     * @return 票价，-1表示无法计价
     */
    public static long calculatePathFare(String entryStation, String exitStation) {
        // Returns -1 until the graph is ready, before the config is read.
        if (!StationGraph.isInitialized()) return -1;
        double unitFare = ValnoVoConfig.get().getUnitFare();
        return StationGraph.calculateFare(entryStation, exitStation, unitFare);
    }
}
