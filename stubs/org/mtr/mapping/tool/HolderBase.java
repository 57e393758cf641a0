package org.mtr.mapping.tool;

/** Stand-in for the railway mod's mapping holder: the Minecraft object it wraps. */
public abstract class HolderBase<T> {
    public final T data;

    protected HolderBase(T data) {
        this.data = data;
    }
}
