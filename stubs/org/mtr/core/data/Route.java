package org.mtr.core.data;

import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;

/** Stand-in for the railway mod's route: its platforms in the order the trains call. */
public class Route {
    private final ObjectArrayList<RoutePlatformData> routePlatforms = new ObjectArrayList<>();

    public Route(Platform... platforms) {
        for (Platform platform : platforms) routePlatforms.add(new RoutePlatformData(platform));
    }

    public ObjectArrayList<RoutePlatformData> getRoutePlatforms() {
        return routePlatforms;
    }
}
