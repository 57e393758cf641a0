/*
 * Builds a station graph and prices trips on it. Consecutive platforms on each route join their
 * two stations with a two-way edge, weighted by the straight-line distance between station
 * centres. Dijkstra then runs from every station to fill a distance cache and a node-path cache,
 * each keyed by the unordered station pair. Distances and zones are saved to a JSON file, which is
 * reloaded when live data is missing. All state is static and shared, and the fare methods return
 * -1 until `initialize`, `loadCaches` or `setInitialized` marks the graph ready; `reset` empties
 * every map.
 */
package com.valnovo.metro;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.concurrent.ConcurrentHashMap;

import org.mtr.core.data.Platform;
import org.mtr.core.data.Route;
import org.mtr.core.data.RoutePlatformData;
import org.mtr.core.data.Station;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArraySet;

public class StationGraph {
    /**
     * Shortest distance in blocks per `makeKey` pair, including each station paired with itself at
     * 0.
     */
    private static final Map<String, Double> PATH_CACHE = new ConcurrentHashMap<>();
    /**
     * Station name lists for each pair, ordered from whichever endpoint's Dijkstra run stored
     * them.
     */
    private static final Map<String, List<String>> PATH_ROUTE_CACHE = new ConcurrentHashMap<>();
    /**
     * Each station's `zone1`, cast to int, used by the zone-cost search.
     */
    private static final Map<String, Integer> STATION_ZONES = new ConcurrentHashMap<>();
    private static final Map<String, List<Edge>> ADJACENCY = new ConcurrentHashMap<>();
    /**
     * Set only after a full build or a successful cache load; while true, `initialize` returns at
     * once until `reset` or `setInitialized(false)`.
     */
    private static boolean initialized = false;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String CACHE_FILE = "config/MTR-Fare-Pro-path-cache.json";

    /**
     * Gson shape of the cache file; its field names become the JSON keys.
     */
    private static class CacheContainer {
        Map<String, Double> paths;
        Map<String, Integer> zones;
    }

    public static class Edge {
        private final String to;
        private final double distanceBlocks;
        public Edge(String to, double distanceBlocks) {
            this.to = to;
            this.distanceBlocks = distanceBlocks;
        }
        public String getTo() { return to; }
        public double getDistanceBlocks() { return distanceBlocks; }
    }

    public static void initialize(ObjectArraySet<Station> stations, ObjectArraySet<Route> routes) {
        if (initialized) return;
        // Without station data the graph can't be built, so the saved file is tried; if that
        // fails, `initialized` stays false and a later call can try again.
        if (stations == null || stations.isEmpty()) {
            // 无可用站点数据时尝试加载缓存
            if (loadCache()) {
                initialized = true;
            }
            return;
        }

        // 构建邻接表
        ADJACENCY.clear();
        // Every station gets an empty edge list first, because `addEdge` only attaches edges to
        // stations already present here.
        STATION_ZONES.clear();

        for (Station station : stations) {
            ADJACENCY.put(station.getName(), new ArrayList<>());
            STATION_ZONES.put(station.getName(), (int) station.getZone1());
        }

        // Counts joinable platform pairs, including ones `addEdge` skips as duplicates.
        int edgeCount = 0;
        if (routes != null) {
            for (Route route : routes) {
                ObjectArrayList<RoutePlatformData> routePlatforms = route.getRoutePlatforms();
                if (routePlatforms == null || routePlatforms.isEmpty()) continue;

                // Only neighbours in route order are joined: a route A, B, C gives edges A–B and
                // B–C, but not A–C. The `size() - 1` bound keeps `i + 1` in range, and a
                // one-platform route adds nothing.
                for (int i = 0; i < routePlatforms.size() - 1; i++) {
                    Platform platformA = routePlatforms.get(i).getPlatform();
                    Platform platformB = routePlatforms.get(i + 1).getPlatform();
                    if (platformA == null || platformB == null) continue;

                    Station stationA = platformA.area;
                    Station stationB = platformB.area;
                    if (stationA == null || stationB == null) continue;

                    String nameA = stationA.getName();
                    String nameB = stationB.getName();
                    // Two consecutive platforms in the same station add no self-loop.
                    if (!nameA.equals(nameB)) {
                        double dist = calculateDistance(stationA, stationB);
                        addEdge(nameA, nameB, dist);
                        edgeCount++;
                    }
                }
            }
        }

        // 更新站点分区（用于分区计价）
        for (Station station : stations) {
            STATION_ZONES.put(station.getName(), (int) station.getZone1());
        }

        // 没有路线边 → 数据未就绪，尝试加载缓存
        if (edgeCount == 0) {
            // Stations with no joinable route pairs fall back to the file, and nothing is saved,
            // so a graph with no edges never overwrites the stored cache.
            if (loadCache()) {
                initialized = true;
            }
            return;
        }

        // 计算Dijkstra全量最短路
        computeAllPairs();
        // Saving happens only after `computeAllPairs`, so the file holds a complete distance
        // table.
        saveCache();
        initialized = true;
    }

    /**
     * Measures the 3D straight line between bounding-box centres, not track length; for example,
     * centres (0,64,0) and (300,64,400) give 500 blocks.
     */
    private static double calculateDistance(Station a, Station b) {
        double[] ca = StationPositionCache.getStationCenter(a);
        double[] cb = StationPositionCache.getStationCenter(b);
        double dx = cb[0] - ca[0];
        double dy = cb[1] - ca[1];
        double dz = cb[2] - ca[2];
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * Adds the edge in both directions and skips a direction already present, so the first
     * distance recorded for a pair is kept. An endpoint missing from `ADJACENCY` gets no edge.
     */
    private static void addEdge(String a, String b, double dist) {
        List<Edge> aList = ADJACENCY.get(a);
        List<Edge> bList = ADJACENCY.get(b);
        if (aList != null && aList.stream().noneMatch(e -> e.to.equals(b))) aList.add(new Edge(b, dist));
        if (bList != null && bList.stream().noneMatch(e -> e.to.equals(a))) bList.add(new Edge(a, dist));
    }

    /**
     * One Dijkstra run per station means each unordered pair is written twice, once from each end,
     * with equal distances.
     */
    private static void computeAllPairs() {
        PATH_CACHE.clear();
        PATH_ROUTE_CACHE.clear();
        for (String station : ADJACENCY.keySet()) {
            dijkstra(station);
        }
    }

    private static void dijkstra(String start) {
        // A station can sit in the queue several times; outdated entries are dropped when they are
        // polled.
        PriorityQueue<State> pq = new PriorityQueue<>(Comparator.comparingDouble(s -> s.dist));
        Map<String, Double> dist = new HashMap<>();
        Map<String, String> prev = new HashMap<>();

        pq.add(new State(start, 0));
        dist.put(start, 0.0);

        while (!pq.isEmpty()) {
            State current = pq.poll();
            // Skips an entry whose distance is worse than a better one already found for that
            // station.
            if (current.dist > dist.getOrDefault(current.station, Double.MAX_VALUE)) continue;

            List<Edge> neighbors = ADJACENCY.get(current.station);
            if (neighbors == null) continue;

            for (Edge edge : neighbors) {
                double newDist = current.dist + edge.distanceBlocks;
                // The strict `<` keeps the first predecessor found when two routes tie.
                if (newDist < dist.getOrDefault(edge.to, Double.MAX_VALUE)) {
                    dist.put(edge.to, newDist);
                    prev.put(edge.to, current.station);
                    pq.add(new State(edge.to, newDist));
                }
            }
        }

        // 存入缓存
        for (Map.Entry<String, Double> entry : dist.entrySet()) {
            // `dist` holds only reachable stations, so unreachable pairs get no key and later
            // lookups return -1.
            PATH_CACHE.put(makeKey(start, entry.getKey()), entry.getValue());
        }

        // 路径重建缓存
        for (String target : dist.keySet()) {
            if (!start.equals(target)) {
                // The `prev` chain from `target` leads back to `start`, because every entry in
                // `dist` besides `start` was reached through `prev`.
                List<String> path = reconstructPath(prev, start, target);
                if (path != null) {
                    PATH_ROUTE_CACHE.put(makeKey(start, target), path);
                }
            }
        }
    }

    /**
     * Follows `prev` from `target` back to `start`, then reverses the list; it returns null if the
     * chain ends before reaching `start`. Example: with `prev` {C→B, B→A}, start A and target C,
     * it collects C and B, adds A, and reverses to [A, B, C].
     */
    private static List<String> reconstructPath(Map<String, String> prev, String start, String target) {
        List<String> path = new ArrayList<>();
        String current = target;
        while (current != null && !current.equals(start)) {
            path.add(current);
            current = prev.get(current);
        }
        if (current == null) return null;
        path.add(start);
        Collections.reverse(path);
        return path;
    }

    private static class State {
        final String station;
        final double dist;
        State(String station, double dist) {
            this.station = station;
            this.dist = dist;
        }
    }

    /**
     * Produces an order-independent key: ("Y", "X") and ("X", "Y") both give "X|Y".
     */
    private static String makeKey(String a, String b) {
        return a.compareTo(b) <= 0 ? a + "|" + b : b + "|" + a;
    }

    /**
     * Returns -1 for a pair with no cached distance, such as unreachable stations or an empty
     * cache. It does not check `initialized`.
     */
    public static double getShortestPathDistanceBlocks(String stationA, String stationB) {
        if (stationA.equals(stationB)) return 0.0;
        Double cached = PATH_CACHE.get(makeKey(stationA, stationB));
        if (cached != null) return cached;
        return -1.0;
    }

    /**
     * Example: 2500 blocks with a unit fare of 4 gives 2.5 km, and round(10.0) is 10. Short trips
     * that round to 0 are raised to 1, and the same station also costs 1.
     */
    public static long calculateFare(String entryStation, String exitStation, double unitFare) {
        if (!initialized) return -1;
        if (entryStation.equals(exitStation)) return 1;
        double distanceBlocks = getShortestPathDistanceBlocks(entryStation, exitStation);
        if (distanceBlocks < 0) return -1;
        double distanceKm = distanceBlocks / 1000.0;
        long fare = Math.round(distanceKm * unitFare);
        return Math.max(1, fare);
    }

    public static List<String> getShortestPathStations(String stationA, String stationB) {
        if (stationA.equals(stationB)) {
            List<String> single = new ArrayList<>();
            single.add(stationA);
            return single;
        }
        List<String> path = PATH_ROUTE_CACHE.get(makeKey(stationA, stationB));
        // Returns a copy so callers cannot alter the cached path, turned to run from stationA.
        if (path != null) {
            List<String> copy = new ArrayList<>(path);
            // The stored list may begin at the other endpoint, so it is reversed when it doesn't
            // start at `stationA`.
            if (!copy.get(0).equals(stationA)) Collections.reverse(copy);
            return copy;
        }
        // Null when no list is stored for the pair; this includes data loaded only from the cache
        // file, which holds distances and zones but no paths.
        return null;
    }

    public static Integer getStationZone(String stationName) {
        return STATION_ZONES.get(stationName);
    }

    /**
     * Example: a route through zones 1 → 3 → 2 costs |3−1| + |2−3| = 3, so a unit fare of 2 gives
     * 6. The total is raised to at least 1.
     */
    public static long calculatePathAreaFare(String entryStation, String exitStation, double unitFare) {
        if (!initialized) return -1;
        if (entryStation.equals(exitStation)) return 1;
        long totalZoneDiff = dijkstraZoneCost(entryStation, exitStation);
        if (totalZoneDiff < 0) return -1;
        long fare = Math.round(totalZoneDiff * unitFare);
        return Math.max(1, fare);
    }

    /**
     * 使用 Dijkstra 寻找路径总分区成本最小的路径
     * 成本定义：路径上相邻站点分区绝对差的累加和
     */
    private static long dijkstraZoneCost(String start, String target) {
        if (STATION_ZONES.isEmpty()) return -1;

        PriorityQueue<ZoneState> pq = new PriorityQueue<>(Comparator.comparingLong(s -> s.cost));
        Map<String, Long> bestCost = new HashMap<>();
        bestCost.put(start, 0L);
        pq.add(new ZoneState(start, 0));

        while (!pq.isEmpty()) {
            ZoneState current = pq.poll();
            // The first time `target` is polled its cost is minimal, because zone differences are
            // never negative.
            if (current.station.equals(target)) return current.cost;
            Long curBest = bestCost.get(current.station);
            // Drops queue entries made stale by a cheaper cost found later.
            if (curBest == null || current.cost > curBest) continue;

            List<Edge> neighbors = ADJACENCY.get(current.station);
            if (neighbors == null) continue;
            Integer zoneA = STATION_ZONES.get(current.station);
            // A station with no zone can't be expanded, and neighbours with no zone are skipped,
            // so such stations block any route through them.
            if (zoneA == null) continue;

            for (Edge edge : neighbors) {
                Integer zoneB = STATION_ZONES.get(edge.to);
                if (zoneB == null) continue;
                // Widening to long before subtracting keeps extreme int zone values from
                // overflowing.
                long zoneDiff = Math.abs((long) zoneB.intValue() - zoneA.intValue());
                long newCost = current.cost + zoneDiff;
                Long prevCost = bestCost.get(edge.to);
                if (prevCost == null || newCost < prevCost) {
                    bestCost.put(edge.to, newCost);
                    pq.add(new ZoneState(edge.to, newCost));
                }
            }
        }
        // -1 means `target` can't be reached through stations that have zones.
        return -1;
    }

    private static class ZoneState {
        final String station;
        final long cost;
        ZoneState(String station, long cost) {
            this.station = station;
            this.cost = cost;
        }
    }

    /**
     * Merges the file into the existing maps with `putAll`. It returns false for a missing file,
     * for JSON that parses to null, or for any read or parse error. Adjacency and node paths are
     * not restored.
     */
    private static boolean loadCache() {
        File file = new File(CACHE_FILE);
        if (!file.exists()) return false;

        try (Reader reader = new FileReader(file)) {
            CacheContainer container = GSON.fromJson(reader, CacheContainer.class);
            if (container == null) return false;

            if (container.paths != null) {
                PATH_CACHE.putAll(container.paths);
            }
            if (container.zones != null) {
                STATION_ZONES.putAll(container.zones);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static void saveCache() {
        try {
            CacheContainer container = new CacheContainer();
            // The maps are copied into plain `HashMap` snapshots before Gson writes them.
            container.paths = new HashMap<>(PATH_CACHE);
            container.zones = new HashMap<>(STATION_ZONES);

            File file = new File(CACHE_FILE);
            file.getParentFile().mkdirs();
            try (Writer writer = new FileWriter(file)) {
                GSON.toJson(container, writer);
            }
        } catch (Exception e) {
            // 忽略IO错误
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Clearing the flag lets the next `initialize` rebuild, but it does not empty any cache.
     */
    public static void setInitialized(boolean value) {
        initialized = value;
    }

    public static Map<String, Double> getPathCache() {
        return new HashMap<>(PATH_CACHE);
    }

    public static Map<String, Integer> getZoneCache() {
        return new HashMap<>(STATION_ZONES);
    }

    /**
     * The outer map and each list are new, but the `Edge` objects are shared; `Edge` fields are
     * final.
     */
    public static Map<String, List<Edge>> getAdjacency() {
        Map<String, List<Edge>> copy = new HashMap<>();
        for (Map.Entry<String, List<Edge>> entry : ADJACENCY.entrySet()) {
            copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return copy;
    }

    /**
     * Merges rather than replaces. The graph is marked ready only when distances exist, so zones
     * alone are not enough, and the flag is never cleared here.
     */
    public static void loadCaches(Map<String, Double> paths, Map<String, Integer> zones) {
        if (paths != null) PATH_CACHE.putAll(paths);
        if (zones != null) STATION_ZONES.putAll(zones);
        if (!PATH_CACHE.isEmpty()) {
            initialized = true;
        }
    }

    /**
     * Null is ignored; otherwise the graph is replaced by the given map, whose lists are stored as
     * passed.
     */
    public static void loadAdjacency(Map<String, List<Edge>> adjacency) {
        if (adjacency != null) {
            ADJACENCY.clear();
            ADJACENCY.putAll(adjacency);
        }
    }

    public static void reset() {
        initialized = false;
        PATH_CACHE.clear();
        PATH_ROUTE_CACHE.clear();
        STATION_ZONES.clear();
        ADJACENCY.clear();
    }
}
