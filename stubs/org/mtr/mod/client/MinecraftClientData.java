package org.mtr.mod.client;

import org.mtr.core.data.Route;
import org.mtr.core.data.Station;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArraySet;

/** Stand-in for the railway mod's client copy of the network. */
public class MinecraftClientData {
    private static final MinecraftClientData INSTANCE = new MinecraftClientData();

    public final ObjectArraySet<Station> stations = new ObjectArraySet<>();
    public final ObjectArraySet<Route> routes = new ObjectArraySet<>();

    public static MinecraftClientData getInstance() {
        return INSTANCE;
    }
}
