/*
 * Collects MTR simulators through reflection: it reads the static `main` field of
 * `org.mtr.mod.Init`, then that object's `simulators` field, and keeps only elements that are
 * `Simulator` instances.
 */
package com.valnovo.metro;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.mtr.core.simulation.Simulator;

public final class SimulatorAccess {
    private SimulatorAccess() {}

    public static List<Simulator> getSimulators() {
        List<Simulator> result = new ArrayList<>();
        try {
            Class<?> initClass = Class.forName("org.mtr.mod.Init");
            Field mainField = initClass.getDeclaredField("main");
            mainField.setAccessible(true);
            // `get(null)` reads a static field; a null result leaves the list empty.
            Object main = mainField.get(null);
            if (main != null) {
                Field simsField = main.getClass().getDeclaredField("simulators");
                simsField.setAccessible(true);
                Object sims = simsField.get(main);
                if (sims instanceof Iterable) {
                    for (Object o : (Iterable<?>) sims) {
                        if (o instanceof Simulator) result.add((Simulator) o);
                    }
                }
            }
        } catch (Throwable ignored) {}
        return result;
    }
}
