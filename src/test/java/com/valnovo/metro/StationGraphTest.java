/*
 * Tests the fare graph built from the example network: nodes merge by station name, edge lengths
 * come from box centers, fares follow the shortest path by distance or by zone difference, and a
 * built graph is cached to a file that is read back when no routes are given.
 */
package com.valnovo.metro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valnovo.TestHost;

import example.Example;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mtr.core.simulation.Simulator;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArraySet;

class StationGraphTest {
    @TempDir
    Path configDir;

    private final Simulator network = Example.simulator();

    @BeforeEach
    void start() throws Exception {
        TestHost.start(configDir);
    }

    @Test
    void networkFaresFollowTheShortestPathThroughTheTransfer() {
        // Before initialize there is no graph, and any fare is -1.
        assertEquals(-1, StationGraph.calculateFare("North", "East", 1.0));
        StationGraph.initialize(network.stations, network.routes);

        // The two stations named Transfer are one node, reached from North at the Red line's box.
        assertEquals(5, StationGraph.getZoneCache().size());
        assertEquals(Math.sqrt(2) * 1000, StationGraph.getShortestPathDistanceBlocks("North", "Transfer"), 1e-6);
        // 1414.2 + 1421.3 blocks by the transfer, against 6324.6 by Lake.
        assertEquals(3, StationGraph.calculateFare("North", "East", 1.0));
        // Stations are listed by name, so the change from Red to Blue shows Transfer only once;
        // asking in reverse gives the same path backwards.
        assertEquals(List.of("North", "Transfer", "East"), StationGraph.getShortestPathStations("North", "East"));
        assertEquals(List.of("East", "Transfer", "North"), StationGraph.getShortestPathStations("East", "North"));
        // A ride that starts and ends at one station still costs 1.
        assertEquals(1, StationGraph.calculateFare("Lake", "Lake", 1.0));
        // Island is on no route, so it cannot be reached and gets -1.
        assertEquals(-1, StationGraph.calculateFare("North", "Island", 1.0));
    }

    @Test
    void zoneFareTakesThePathOfLeastZoneDifference() {
        StationGraph.initialize(network.stations, network.routes);
        // Zones 1-5-1 by the transfer cost 8, zones 1-3-1 by Lake cost 4.
        assertEquals(4, StationGraph.calculatePathAreaFare("North", "East", 1.0));
        assertEquals(1, StationGraph.calculatePathAreaFare("North", "North", 1.0));
        assertEquals(-1, StationGraph.calculatePathAreaFare("North", "Island", 1.0));
    }

    @Test
    void cacheFileIsWrittenAndReadBackWhenTheStationsHaveNoRoutes() {
        StationGraph.initialize(network.stations, network.routes);
        assertTrue(Files.exists(TestHost.PATH_CACHE));

        StationGraph.reset();
        // With no routes the graph is read back from the file written above, which keeps the fare
        // of 3 through Transfer.
        StationGraph.initialize(network.stations, new ObjectArraySet<>());
        assertTrue(StationGraph.isInitialized());
        assertEquals(3, StationGraph.calculateFare("North", "East", 1.0));
    }
}
