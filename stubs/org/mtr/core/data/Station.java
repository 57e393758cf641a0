package org.mtr.core.data;

/** Stand-in for the railway mod's station: a named box with three fare zones. */
public class Station {
    private final String name;
    private final long zone1, zone2, zone3;
    private final long minX, minY, minZ, maxX, maxY, maxZ;

    public Station(String name, long zone1, long zone2, long zone3,
            long minX, long minY, long minZ, long maxX, long maxY, long maxZ) {
        this.name = name;
        this.zone1 = zone1;
        this.zone2 = zone2;
        this.zone3 = zone3;
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
    }

    public String getName() { return name; }
    public long getZone1() { return zone1; }
    public long getZone2() { return zone2; }
    public long getZone3() { return zone3; }
    public long getMinX() { return minX; }
    public long getMinY() { return minY; }
    public long getMinZ() { return minZ; }
    public long getMaxX() { return maxX; }
    public long getMaxY() { return maxY; }
    public long getMaxZ() { return maxZ; }
}
