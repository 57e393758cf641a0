/*
 * Tests the fare charged in each fare mode when the railway mod's ticket system lets a player in
 * at one station and out at another. The balance and the entry records live in scoreboard
 * objectives, and ride() enters, exits and reads how much of the starting 1000 is gone.
 */
package com.valnovo.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.valnovo.TestHost;
import com.valnovo.config.ValnoVoConfig;
import com.valnovo.config.ValnoVoConfig.FareMode;

import example.Example;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInfo;
import org.junit.jupiter.api.io.TempDir;
import org.mtr.core.data.Station;
import org.mtr.mapping.holder.PlayerEntity;
import org.mtr.mapping.holder.World;
import org.mtr.mod.data.TicketSystem;

class TicketSystemMixinTest {
    @TempDir
    Path configDir;

    private MinecraftServer server;
    private World world;
    private class_3222 player;
    private PlayerEntity entity;

    @BeforeEach
    void start(TestInfo test) throws Exception {
        server = TestHost.start(configDir);
        world = new World(server.world);
        // One player a test, so that no entry record is left from another.
        player = new class_3222(test.getDisplayName());
        entity = new PlayerEntity(player);
        TestHost.score(server, player, "mtr_balance").method_55410(1000);
    }

    /** Rides from one station to another in the mode and gives the fare that was taken. */
    private int ride(FareMode mode, Station from, Station to) {
        ValnoVoConfig.get().setFareMode(mode);
        TicketSystem.onEnter(world, from, entity, true);
        TicketSystem.onExit(world, to, entity, true);
        // This is the drop since the start of the test, not since this ride, so a second ride in a
        // test returns both fares added together.
        return 1000 - TestHost.score(server, player, "mtr_balance").method_55409();
    }

    @Test
    void distanceModeChargesTheStraightLineAndClearsTheEntry() {
        // North to East is 2000 blocks in a straight line, which is charged 2.
        assertEquals(2, ride(FareMode.DISTANCE, Example.NORTH, Example.EAST));
        assertEquals(List.of("East - 费用: $2, 余额: $998"), player.messages);
        // The exit resets the three entry zone scores to 0.
        for (String zone : List.of("mtr_entry_zone_1", "mtr_entry_zone_2", "mtr_entry_zone_3"))
            assertEquals(0, TestHost.score(server, player, zone).method_55409());
    }

    @Test
    void pathModeChargesTheNetworkAndFallsBackToTheStraightLine() {
        // The network path through Transfer costs 3, as in StationGraphTest.
        assertEquals(3, ride(FareMode.PATH, Example.NORTH, Example.EAST));
        // Island has no line: 5000 blocks in a straight line.
        assertEquals(3 + 5, ride(FareMode.PATH, Example.NORTH, Example.ISLAND));
    }

    @Test
    void pathAreaModeChargesTheZonesAlongTheNetwork() {
        // The Lake path, through zones 1-3-1, costs 4 even though it is the longer ride.
        assertEquals(4, ride(FareMode.PATHAREA, Example.NORTH, Example.EAST));
    }

    @Test
    void zoneModeLeavesTheFareToTheRailwayModAndRecordsNothing() {
        // In ZONE mode the railway mod's own charging runs, taking 9 from North to Transfer.
        assertEquals(5 + 4, ride(FareMode.ZONE, Example.NORTH, Example.TRANSFER_RED));
        assertEquals(List.of("Transfer: zone fare 9, balance 991"), player.messages);

        // Entered in ZONE mode, left in DISTANCE mode: no position was recorded, so the default 2 is charged
        // instead of the 3 that North to Lake would cost.
        TicketSystem.onEnter(world, Example.NORTH, entity, true);
        ValnoVoConfig.get().setFareMode(FareMode.DISTANCE);
        TicketSystem.onExit(world, Example.LAKE, entity, true);
        // This is the 9 from the first ride plus the default 2.
        assertEquals(9 + 2, 1000 - TestHost.score(server, player, "mtr_balance").method_55409());
    }

    @Test
    void exitWithoutEntryRemindsOrChargesTheFlatFare() {
        ValnoVoConfig.get().setFareMode(FareMode.PATH);
        // With the reminder flag set, an exit with no entry gives false, shows a message and
        // charges nothing.
        assertFalse(TicketSystem.onExit(world, Example.EAST, entity, true));
        assertEquals(List.of("您已经出站"), player.messages);
        assertEquals(1000, TestHost.score(server, player, "mtr_balance").method_55409());

        // Without the flag, the same exit charges a flat 500.
        TicketSystem.onExit(world, Example.EAST, entity, false);
        assertEquals(500, TestHost.score(server, player, "mtr_balance").method_55409());
    }
}
