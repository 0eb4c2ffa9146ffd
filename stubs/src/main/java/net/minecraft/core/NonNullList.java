// Stand-in for Minecraft's NonNullList.
package net.minecraft.core;

public class NonNullList<E> extends java.util.AbstractList<E> {
    public E get(int i) { return null; }
    public int size() { return 0; }
}
