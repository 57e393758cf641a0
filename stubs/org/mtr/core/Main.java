package org.mtr.core;

import java.util.List;

import org.mtr.core.simulation.Simulator;

/** Stand-in for the railway mod's core: the simulators it runs. */
public class Main {
    private final List<Simulator> simulators;

    public Main(Simulator... simulators) {
        this.simulators = List.of(simulators);
    }
}
