package org.mtr.mapping.holder;

import java.util.UUID;

import net.minecraft.class_1657;

import org.mtr.mapping.tool.HolderBase;

/** Stand-in for the railway mod's holder of a Minecraft player. */
public class PlayerEntity extends HolderBase<class_1657> {
    public PlayerEntity(class_1657 data) {
        super(data);
    }

    public UUID getUuid() {
        return data.method_5667();
    }
}
