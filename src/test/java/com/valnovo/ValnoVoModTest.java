package com.valnovo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import com.valnovo.config.ValnoVoConfig;
import com.valnovo.config.ValnoVoConfig.FareMode;
import com.valnovo.metro.StationGraph;
import com.valnovo.metro.StationPositionCache;
import com.valnovo.network.ValnoVoNetwork;

import example.Example;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mtr.core.Main;
import org.mtr.core.data.Station;
import org.mtr.core.simulation.Simulator;
import org.mtr.mod.Init;

class ValnoVoModTest {
    @TempDir
    Path configDir;

    private MinecraftServer server;

    @BeforeEach
    void start() throws Exception {
        server = TestHost.start(configDir);
    }

    @AfterEach
    void leaveTheServer() {
        // The settings are static and reached through ValnoVoConfig.get(), so they are cleared
        // after each test as well as in TestHost.start.
        ValnoVoConfig.clearServerConfig();
    }

    private static List<class_2960> channels(class_3222 player) {
        return ServerPlayNetworking.queued(player).stream().map(Map.Entry::getKey).toList();
    }

    @Test
    void joinSendsSettingsAndCachesThatTheClientAnswersFrom() {
        ValnoVoConfig.get().setFareMode(FareMode.DISTANCE);
        ValnoVoConfig.get().setUnitFare(2.0);
        // The first simulator is empty; the positions checked below show that the join still takes
        // the stations from the example network in the second.
        Init.main = new Main(new Simulator(), Example.simulator());
        class_3222 player = server.join("Alex");
        assertEquals(List.of(ValnoVoNetwork.CONFIG_SYNC, ValnoVoNetwork.CONFIG_SYNC, ValnoVoNetwork.GRAPH_CACHE,
                ValnoVoNetwork.STATION_POSITIONS), channels(player));

        // The client knows only what the packets carry.
        StationGraph.reset();
        StationPositionCache.clear();
        // These values are the opposite of the server's, so the checks below pass only if delivery
        // overwrote them.
        ValnoVoConfig.get().setFareMode(FareMode.PATH);
        ValnoVoConfig.get().setUnitFare(1.0);
        ServerPlayNetworking.deliver(player);

        assertEquals(FareMode.DISTANCE, ValnoVoConfig.get().getFareMode());
        assertEquals(2.0, ValnoVoConfig.get().getUnitFare());
        // The 2835.5-block path through Transfer costs 3 at a unit fare of 1.0, so it costs 6 at
        // 2.0; the zone fare of 4 comes from the Lake path, as in StationGraphTest.
        assertEquals(6, StationGraph.calculateFare("North", "East", 2.0));
        assertEquals(4, StationGraph.calculatePathAreaFare("North", "East", 1.0));
        // TRANSFER_BLUE is skipped: both Transfer stations share one name, and the name lookup
        // holds the single position that TRANSFER_RED's check matches.
        for (Station station : List.of(Example.NORTH, Example.TRANSFER_RED, Example.EAST, Example.LAKE, Example.ISLAND))
            assertArrayEquals(StationPositionCache.getStationCenter(station), StationPositionCache.get(station.getName()));
    }

    @Test
    void clientFollowsAPositiveUnitFareAndIgnoresAnUnknownMode() {
        ClientPlayNetworking.receive(ValnoVoNetwork.CONFIG_SYNC, PacketByteBufs.create().method_10814("zone").method_52940(0.5));
        assertEquals(FareMode.ZONE, ValnoVoConfig.get().getFareMode());
        assertEquals(0.5, ValnoVoConfig.get().getUnitFare());

        // An unknown mode makes the whole packet ignored, so even the valid 3.0 fare sent with it
        // is dropped.
        ClientPlayNetworking.receive(ValnoVoNetwork.CONFIG_SYNC, PacketByteBufs.create().method_10814("METRO").method_52940(3.0));
        assertEquals(FareMode.ZONE, ValnoVoConfig.get().getFareMode());
        assertEquals(0.5, ValnoVoConfig.get().getUnitFare());

        // A zero fare is not kept, and neither is the earlier 0.5: the unit fare becomes 1.0.
        ClientPlayNetworking.receive(ValnoVoNetwork.CONFIG_SYNC, PacketByteBufs.create().method_10814("PATH").method_52940(0));
        assertEquals(1.0, ValnoVoConfig.get().getUnitFare());
    }

    @Test
    void reloadRebuildsAndSyncsEveryOnlinePlayer() throws Exception {
        class_3222 alex = server.join("Alex");
        class_3222 sam = server.join("Sam");
        // The join packets are dropped so that the counts below hold only what the reload sends.
        ServerPlayNetworking.queued(alex).clear();
        ServerPlayNetworking.queued(sam).clear();
        // Sam is not an operator, so the literal's requirement fails and the dispatcher throws
        // before anything is sent.
        assertThrows(CommandSyntaxException.class, () -> server.runCommand(sam, "mtrfare reload"));
        assertEquals(0, channels(alex).size());

        server.op(alex);
        server.runCommand(alex, "mtrfare reload");
        // Six stations give 5 nodes, because the two named Transfer merge into one.
        assertEquals(List.of("[MTR Fare Pro] Reloading graph...", "[MTR Fare Pro] Graph reloaded. Stations: 5"), alex.messages);
        assertEquals(3, channels(alex).size());
        // Sam did not run the command, yet he gets the same three packets as the operator who did.
        assertEquals(3, channels(sam).size());

        // A null source passes the requirement and reloads, but no message goes to alex; only the
        // packets reach the players.
        server.runCommand(null, "mtrfare reload");
        assertEquals(2, alex.messages.size());
        assertEquals(6, channels(sam).size());

        Simulator noRoutes = new Simulator();
        noRoutes.stations.addAll(Example.simulator().stations);
        Init.main = new Main(noRoutes);
        // The earlier reload wrote the path cache, which StationGraph would read when given no
        // routes, so the file is removed to make this rebuild fail.
        Files.delete(TestHost.PATH_CACHE);
        server.runCommand(alex, "mtrfare reload");
        assertEquals("[MTR Fare Pro] Failed to reload graph", alex.messages.get(3));
        // The failure leaves no graph behind, not even the one built by the earlier reload.
        assertFalse(StationGraph.isInitialized());
    }
}
