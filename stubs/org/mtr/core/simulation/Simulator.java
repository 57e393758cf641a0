package org.mtr.core.simulation;

import org.mtr.core.data.Route;
import org.mtr.core.data.Station;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArraySet;

/** Stand-in for the railway mod's simulator of one dimension: its stations and routes. */
public class Simulator {
    public final ObjectArraySet<Station> stations = new ObjectArraySet<>();
    public final ObjectArraySet<Route> routes = new ObjectArraySet<>();
}
