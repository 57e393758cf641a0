/*
 * Registers an operator-only "/mtrfare reload" command that rebuilds the station graph on the
 * server and then pushes the fresh caches to each online player. The command tells the caller
 * whether the graph came back initialized and how many zone-cache entries it holds. It relies on
 * ValnoVoMod.rebuildGraph and ValnoVoMod.syncGraphToPlayer, so it must run after those are usable.
 */
package com.valnovo;

import com.mojang.brigadier.CommandDispatcher;
import com.valnovo.metro.StationGraph;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/** 管理指令：/mtrfare reload 在伺服器重載圖並同步把快取推給所有 client。 */
public class CommandHelper {

    public static void register() {
        // Registration goes through the callback event, so the command is added whenever the
        // dispatcher is (re)built rather than once at load.
        CommandRegistrationCallback.EVENT.register(
                (dispatcher, environment, registryAccess) -> registerCommand(dispatcher));
    }

    private static void registerCommand(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(
                class_2170.method_9247("mtrfare")
                        .then(class_2170.method_9247("reload")
                                .requires(source -> source.method_9259(2))
                                .executes(ctx -> {
                                    // Any exception from fetching or messaging the player is
                                    // swallowed, so a source without a player still triggers the
                                    // reload, just with no chat feedback.
                                    try {
                                        class_3222 player = ctx.getSource().method_9207();
                                        player.method_7353(class_2561.method_30163("[MTR Fare Pro] Reloading graph..."), false);
                                    } catch (Exception ignored) {
                                    }

                                    ValnoVoMod.rebuildGraph();

                                    // Success is judged only by the graph ending up initialized.
                                    // If no simulator has stations, nothing is synced and the
                                    // failure message is sent instead.
                                    if (StationGraph.isInitialized()) {
                                        // Each player in the list gets the full config, graph and
                                        // position packets, not just the player who ran the
                                        // command.
                                        for (class_3222 p : ctx.getSource().method_9211().method_3760().method_14571())
                                            ValnoVoMod.syncGraphToPlayer(p);
                                        try {
                                            class_3222 player = ctx.getSource().method_9207();
                                            player.method_7353(
                                                    class_2561.method_30163("[MTR Fare Pro] Graph reloaded. Stations: "
                                                            + StationGraph.getZoneCache().size()),
                                                    false
                                            );
                                        } catch (Exception ignored) {}
                                    } else {
                                        try {
                                            class_3222 player = ctx.getSource().method_9207();
                                            player.method_7353(
                                                    class_2561.method_30163("[MTR Fare Pro] Failed to reload graph"),
                                                    false
                                            );
                                        } catch (Exception ignored) {}
                                    }
                                    // Brigadier receives 1 on both outcomes, so callers cannot
                                    // tell a failed reload from a successful one by the result.
                                    return 1;
                                })));
    }
}
