package org.mtr.libraries.it.unimi.dsi.fastutil.objects;

/** Stand-in for the railway mod's relocated fastutil set: the real fastutil's. */
public class ObjectArraySet<K> extends it.unimi.dsi.fastutil.objects.ObjectArraySet<K> {
}
