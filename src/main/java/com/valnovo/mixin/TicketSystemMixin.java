package com.valnovo.mixin;

import com.valnovo.ScoreboardHelper;
import com.valnovo.config.ValnoVoConfig;
import com.valnovo.metro.StationGraph;
import com.valnovo.metro.StationPositionCache;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_269;

import org.mtr.core.data.Station;
import org.mtr.mapping.holder.PlayerEntity;
import org.mtr.mapping.holder.World;
import org.mtr.mapping.tool.HolderBase;
import org.mtr.mod.data.TicketSystem;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Server-side fare calculation mixin for TicketSystem.
 *
 * Fare modes:
 *   ZONE:     onExit() is not intercepted — the original logic handles fares.
 *   DISTANCE: onEnter() stores entry station center, onExit() calculates distance-based fare.
 *   PATH:     onEnter() stores entry station name, onExit() calculates path-based fare.
 *   PATHAREA: onEnter() stores entry station name, onExit() calculates path-area fare.
 */
@Mixin(value = TicketSystem.class, remap = false)
public class TicketSystemMixin {

    // [x, y, z] center of each player's entry station
    private static final Map<UUID, double[]> ENTRY_POSITIONS = new HashMap<>();
    // Entry station name (for PATH modes)
    private static final Map<UUID, String> ENTRY_STATIONS = new HashMap<>();

    /**
     * Objectives are looked up by name on every exit; the three zone scores together serve as the
     * entry record.
     */
    private static final String OBJ_BALANCE = "mtr_balance";
    private static final String OBJ_ZONE_1 = "mtr_entry_zone_1";
    private static final String OBJ_ZONE_2 = "mtr_entry_zone_2";
    private static final String OBJ_ZONE_3 = "mtr_entry_zone_3";

    /**
     * Gets station center as [x, y, z].
     */
    private static double[] getStationCenter(Station station) {
        // Midpoint of the station bounds; dividing by 2.0 keeps halves, e.g. minX 10 and maxX 21
        // give 15.5.
        return new double[]{
            (station.getMinX() + station.getMaxX()) / 2.0,
            (station.getMinY() + station.getMaxY()) / 2.0,
            (station.getMinZ() + station.getMaxZ()) / 2.0
        };
    }

    // =========================================================================
    // onEnter injection: store position (DISTANCE/PATH modes) and station name (PATH modes)
    // =========================================================================

    @Inject(method = "onEnter", at = @At(value = "RETURN"), remap = false)
    private static void valnovo$onEnterStorePosition(World world, Station station,
            PlayerEntity player, boolean remindIfNoRecord,
            CallbackInfoReturnable<Boolean> cir) {
        try {
            // Only a successful entry is recorded, and only in DISTANCE, PATH and PATHAREA modes;
            // ZONE mode stores nothing here.
            boolean success = cir.getReturnValue();
            ValnoVoConfig.FareMode mode = ValnoVoConfig.get().getFareMode();

            if (success && (mode == ValnoVoConfig.FareMode.DISTANCE || mode == ValnoVoConfig.FareMode.PATH || mode == ValnoVoConfig.FareMode.PATHAREA)) {
                double[] center = getStationCenter(station);
                // A later entry by the same player overwrites the earlier record.
                ENTRY_POSITIONS.put(player.getUuid(), center);

                if (mode == ValnoVoConfig.FareMode.PATH || mode == ValnoVoConfig.FareMode.PATHAREA) {
                    ENTRY_STATIONS.put(player.getUuid(), station.getName());
                }
            }
        } catch (Exception e) {
            // Silently fail
        }
    }

    // =========================================================================
    // onExit injection: calculate fare (DISTANCE / PATH modes)
    // =========================================================================

    @Inject(method = "onExit", at = @At(value = "HEAD"), cancellable = true, remap = false)
    private static void valnovo$onExitDistanceFare(World world, Station station,
            PlayerEntity player, boolean remindIfNoRecord,
            CallbackInfoReturnable<Boolean> cir) {
        // Any exception here leaves the callback uncancelled, so the original onExit then runs.
        try {
            ValnoVoConfig.FareMode mode = ValnoVoConfig.get().getFareMode();

            // ZONE mode: do NOT intercept, let the original logic handle it
            if (mode == ValnoVoConfig.FareMode.ZONE) {
                // Returning without setting a value lets the original onExit run unchanged.
                return;
            }

            // === DISTANCE or PATH mode: write exit balance directly ===
            Field dataField = HolderBase.class.getDeclaredField("data");
            dataField.setAccessible(true);
            class_269 scoreboard = (class_269) dataField.get(world.getScoreboard());
            class_1657 mcPlayer = (class_1657) dataField.get(player);
            String playerName = mcPlayer.method_5477().getString();
            UUID uuid = player.getUuid();

            // Check if player has an entry record
            class_266 obj1 = scoreboard.method_1170(OBJ_ZONE_1);
            class_266 obj2 = scoreboard.method_1170(OBJ_ZONE_2);
            class_266 obj3 = scoreboard.method_1170(OBJ_ZONE_3);

            int entryZone1 = ScoreboardHelper.getScore(scoreboard, playerName, obj1);
            int entryZone2 = ScoreboardHelper.getScore(scoreboard, playerName, obj2);
            int entryZone3 = ScoreboardHelper.getScore(scoreboard, playerName, obj3);

            // An entry counts only when all three zone scores are nonzero; a single zero means no
            // record.
            boolean entered = entryZone1 != 0 && entryZone2 != 0 && entryZone3 != 0;

            // With remindIfNoRecord, a player with no record gets a message and a false result, is
            // not charged, and the original onExit is skipped.
            if (!entered && remindIfNoRecord) {
                mcPlayer.method_7353(class_2561.method_30163("您已经出站"), true);
                cir.setReturnValue(false);
                return;
            }

            // Ensure Graph is initialized for PATH modes
            if (mode == ValnoVoConfig.FareMode.PATH || mode == ValnoVoConfig.FareMode.PATHAREA) {
                // The graph is built lazily, on the first PATH or PATHAREA exit that finds it
                // uninitialized.
                if (!StationGraph.isInitialized()) {
                    StationPositionCache.initializeGraph();
                }
            }

            long finalFare;

            // With no entry record and no reminder requested, a flat 500 is charged.
            if (!entered) {
                // No entry record — flat fare
                finalFare = 500L;
            } else if (mode == ValnoVoConfig.FareMode.PATH || mode == ValnoVoConfig.FareMode.PATHAREA) {
                // PATH/PATHAREA mode: 基于路程图计算费用
                String entryStation = ENTRY_STATIONS.remove(uuid);

                if (entryStation != null) {
                    if (mode == ValnoVoConfig.FareMode.PATHAREA) {
                        finalFare = StationGraph.calculatePathAreaFare(entryStation, station.getName(),
                                ValnoVoConfig.get().getUnitFare());
                    } else {
                        finalFare = StationGraph.calculateFare(entryStation, station.getName(),
                                ValnoVoConfig.get().getUnitFare());
                    }
                    // Fall back to straight-line distance on a negative result
                    if (finalFare < 0) {
                        double[] entryPos = ENTRY_POSITIONS.remove(uuid);
                        if (entryPos != null) {
                            double[] exitPos = getStationCenter(station);
                            double dx = exitPos[0] - entryPos[0];
                            double dy = exitPos[1] - entryPos[1];
                            double dz = exitPos[2] - entryPos[2];
                            double distanceBlocks = Math.sqrt(dx * dx + dy * dy + dz * dz);
                            double distanceKm = distanceBlocks / 1000.0;
                            // E.g. 2500 blocks with unit fare 3: 2.5 km times 3 is 7.5, rounded to
                            // 8; the floor of 1 covers very short trips.
                            finalFare = Math.max(1L, Math.round(distanceKm * ValnoVoConfig.get().getUnitFare()));
                        } else {
                            finalFare = 2L;
                        }
                    }
                } else {
                    // No entry station name — use default fare
                    ENTRY_POSITIONS.remove(uuid);
                    finalFare = 2L;
                }
            } else {
                // DISTANCE mode: 按进出站中心距离换算公里计费
                double[] entryPos = ENTRY_POSITIONS.remove(uuid);
                if (entryPos != null) {
                    double[] exitPos = getStationCenter(station);
                    double dx = exitPos[0] - entryPos[0];
                    double dy = exitPos[1] - entryPos[1];
                    double dz = exitPos[2] - entryPos[2]; // entryPos/exitPos are [x, y, z] format
                    double distanceBlocks = Math.sqrt(dx * dx + dy * dy + dz * dz);

                    // Convert to kilometers: 1000 blocks = 1 km
                    double distanceKm = distanceBlocks / 1000.0;

                    // Calculate fare: round(distanceKm * unitFare), minimum 1
                    finalFare = Math.max(1L, Math.round(distanceKm * ValnoVoConfig.get().getUnitFare()));
                } else {
                    // No position record — use default fare
                    finalFare = 2L;
                }
            }

            // === Clear zones, deduct fare ===
            class_266 balObj = scoreboard.method_1170(OBJ_BALANCE);

            // Clear entry zones
            if (obj1 != null) ScoreboardHelper.setScore(scoreboard, playerName, obj1, 0);
            if (obj2 != null) ScoreboardHelper.setScore(scoreboard, playerName, obj2, 0);
            if (obj3 != null) ScoreboardHelper.setScore(scoreboard, playerName, obj3, 0);

            // Deduct fare
            if (balObj != null) {
                // The fare is deducted by adding its negation; nothing here stops the balance
                // going below zero.
                ScoreboardHelper.addToScore(scoreboard, playerName, balObj, (int) -finalFare);
            }

            // Query the balance after deduction
            int balance = ScoreboardHelper.getScore(scoreboard, playerName, balObj);

            // Send result message with fare and balance
            mcPlayer.method_7353(class_2561.method_30163(
                    String.format("%s - 费用: $%d, 余额: $%d",
                            station.getName().replace('|', ' '), finalFare, balance)), true);
            // Setting a return value on this cancellable injection cancels the original onExit, so
            // the fare is charged once.
            cir.setReturnValue(true);

        } catch (Exception e) {
            // Silently fail
        }
    }
}
