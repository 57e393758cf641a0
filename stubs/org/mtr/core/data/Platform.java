package org.mtr.core.data;

/** Stand-in for the railway mod's platform, in its station. */
public class Platform {
    public final Station area;

    public Platform(Station area) {
        this.area = area;
    }
}
