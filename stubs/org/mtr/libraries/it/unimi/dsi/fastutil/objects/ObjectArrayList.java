package org.mtr.libraries.it.unimi.dsi.fastutil.objects;

/** Stand-in for the railway mod's relocated fastutil list: the real fastutil's. */
public class ObjectArrayList<K> extends it.unimi.dsi.fastutil.objects.ObjectArrayList<K> {
}
