package org.mtr.core.data;

/** Stand-in for the railway mod's stop of a route at a platform. */
public class RoutePlatformData {
    private final Platform platform;

    public RoutePlatformData(Platform platform) {
        this.platform = platform;
    }

    public Platform getPlatform() {
        return platform;
    }
}
