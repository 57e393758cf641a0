package net.fabricmc.fabric.api.networking.v1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

/** Stand-in for Fabric API's server networking: packets wait in their player's queue until the host hands them on. */
public class ServerPlayNetworking {
    private static final Map<class_3222, List<Map.Entry<class_2960, class_2540>>> QUEUES = new HashMap<>();

    public static void send(class_3222 player, class_2960 channel, class_2540 buf) {
        queued(player).add(Map.entry(channel, buf));
    }

    /** Host side: the packets sent to this player and not handed on yet. */
    public static List<Map.Entry<class_2960, class_2540>> queued(class_3222 player) {
        return QUEUES.computeIfAbsent(player, p -> new ArrayList<>());
    }

    /** Host side: hands this player's queued packets to the client's receivers, in order. */
    public static void deliver(class_3222 player) {
        for (Map.Entry<class_2960, class_2540> packet : queued(player))
            ClientPlayNetworking.receive(packet.getKey(), packet.getValue());
        queued(player).clear();
    }
}
