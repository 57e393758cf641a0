package org.mtr.mapping.holder;

import net.minecraft.class_269;

import org.mtr.mapping.tool.HolderBase;

/** Stand-in for the railway mod's holder of a Minecraft scoreboard. */
public class Scoreboard extends HolderBase<class_269> {
    public Scoreboard(class_269 data) {
        super(data);
    }
}
