package org.mtr.mod;

import org.mtr.core.Main;

/** Stand-in for the railway mod's start: the running core, set by the host. */
public class Init {
    public static Main main;
}
