/*
 * Tests station position lookups and the fares taken from them: the client's stations win over the
 * simulators', the name lookup gives null when no side has the station, and a graph built from the
 * client's routes sets the path fare.
 */
package com.valnovo.metro;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.valnovo.TestHost;

import example.Example;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mtr.core.data.Platform;
import org.mtr.core.data.Route;
import org.mtr.core.data.Station;
import org.mtr.mod.client.MinecraftClientData;

class StationPositionCacheTest {
    @TempDir
    Path configDir;

    private final MinecraftClientData client = MinecraftClientData.getInstance();
    // The client's North stands 100 blocks east of the server's, on a line straight to East.
    private final Station clientNorth = new Station("North", 1, 1, 1, 95, 60, -5, 105, 70, 5);

    @BeforeEach
    void start() throws Exception {
        // Client data is added after TestHost.start, because start clears the shared client lists.
        TestHost.start(configDir);
        client.stations.add(clientNorth);
        client.stations.add(Example.EAST);
        client.routes.add(new Route(new Platform(clientNorth), new Platform(Example.EAST)));
    }

    @Test
    void lookupsTakeTheClientDataFirstThenTheSimulators() {
        // The client's North, centered at 100, wins over the server's North at 0.
        assertArrayEquals(new double[]{100, 65, 0}, StationPositionCache.lookupStationCenterByName("North"));
        // Lake is on no client list, so its position comes from the simulator.
        assertArrayEquals(new double[]{1000, 65, -3000}, StationPositionCache.lookupStationCenterByName("Lake"));
        assertArrayEquals(new double[]{1000, 65, -3000}, StationPositionCache.get("Lake"));
        assertNull(StationPositionCache.lookupStationCenterByName("Nowhere"));
    }

    @Test
    void faresFromPositionsAndFromTheGraphBuiltFromTheClientData() {
        // 1500 blocks at a unit fare of 2.0 cost 3, and 300 blocks at 1.0 still cost 1.
        assertEquals(3, StationPositionCache.calculateFare(new double[]{0, 0, 0}, new double[]{1500, 0, 0}, 2.0));
        assertEquals(1, StationPositionCache.calculateFare(new double[]{0, 0, 0}, new double[]{300, 0, 0}, 1.0));
        // No graph is built yet, so there is no path fare.
        assertEquals(-1, StationPositionCache.calculatePathFare("North", "East"));

        // 1900 blocks on the client's line, not 2835 by the server's transfer.
        StationPositionCache.initializeGraph();
        assertEquals(2, StationPositionCache.calculatePathFare("North", "East"));
    }
}
