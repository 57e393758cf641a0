package org.mtr.mapping.holder;

import net.minecraft.class_1937;

import org.mtr.mapping.tool.HolderBase;

/** Stand-in for the railway mod's holder of a Minecraft world. */
public class World extends HolderBase<class_1937> {
    public World(class_1937 data) {
        super(data);
    }

    public Scoreboard getScoreboard() {
        return new Scoreboard(data.method_8428());
    }
}
