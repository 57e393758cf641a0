package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3324;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for Minecraft 1.20.4's (integrated) server: one world, a player list, its operators and a Brigadier dispatcher. */
public class MinecraftServer {
    public final class_1937 world = new class_1937();
    private final class_3324 playerList = new class_3324();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final Set<class_3222> operators = new HashSet<>();

    public MinecraftServer() {
        for (CommandRegistrationCallback callback : CommandRegistrationCallback.EVENT.listeners())
            callback.register(dispatcher, null, class_2170.class_5364.INTEGRATED);
    }

    public class_3324 method_3760() {
        return playerList;
    }

    /** Host side: a player joins and the join event fires. */
    public class_3222 join(String name) {
        class_3222 player = new class_3222(name);
        playerList.method_14571().add(player);
        for (ServerPlayConnectionEvents.Join listener : ServerPlayConnectionEvents.JOIN.listeners())
            listener.onPlayReady(new class_3244(player), null, this);
        return player;
    }

    /** Host side: makes the player an operator (permission level 4, as the console has). */
    public void op(class_3222 player) {
        operators.add(player);
    }

    /** Host side: runs a typed command line, from the player or, when null, from the console. */
    public int runCommand(class_3222 player, String line) throws CommandSyntaxException {
        int level = player == null || operators.contains(player) ? 4 : 0;
        return dispatcher.execute(line, new class_2168(this, player, level));
    }
}
