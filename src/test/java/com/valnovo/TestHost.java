/*
 * Gives each test a fresh mod: it launches the mod once, clears the settings, fare graph, position
 * caches, client lists and path cache file that outlive a test, installs the example network and
 * returns a new server.
 */
package com.valnovo;

import com.valnovo.config.ValnoVoConfig;
import com.valnovo.metro.StationGraph;
import com.valnovo.metro.StationPositionCache;

import example.Example;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.launch.Launcher;
import net.minecraft.class_269;
import net.minecraft.class_3222;
import net.minecraft.class_9014;
import net.minecraft.class_9015;
import net.minecraft.server.MinecraftServer;

import org.mtr.core.Main;
import org.mtr.mod.Init;
import org.mtr.mod.client.MinecraftClientData;

/** The mod started in its host stand-ins, with the example's network and fresh caches; settings go to configDir. */
public final class TestHost {
    public static final Path PATH_CACHE = Path.of("config/MTR-Fare-Pro-path-cache.json");

    public static MinecraftServer start(Path configDir) throws Exception {
        // A no-op after its first call; it must come before the mod classes below load, so that
        // their mixins are woven.
        Launcher.launch();
        ValnoVoConfig.init(configDir);
        ValnoVoConfig.clearServerConfig();
        StationGraph.reset();
        StationPositionCache.clear();
        MinecraftClientData.getInstance().stations.clear();
        MinecraftClientData.getInstance().routes.clear();
        // StationGraph reads this file back when it is given no routes, so without the delete a
        // graph from an earlier test would survive.
        Files.deleteIfExists(PATH_CACHE);
        Init.main = new Main(Example.simulator());
        return new MinecraftServer();
    }

    /** The player's score in the objective, which is added when missing. */
    public static class_9014 score(MinecraftServer server, class_3222 player, String objective) {
        class_269 scoreboard = server.world.method_8428();
        return scoreboard.method_1180(class_9015.method_55422(player.method_5477().getString()), scoreboard.addObjective(objective));
    }
}
