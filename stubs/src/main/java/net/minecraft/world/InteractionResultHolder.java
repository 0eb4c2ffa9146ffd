// Stand-in for Minecraft's InteractionResultHolder (nothing here reads the result or the returned object back).
package net.minecraft.world;

public class InteractionResultHolder<T> {
    public static <T> InteractionResultHolder<T> m_19090_(T object) { return new InteractionResultHolder<>(); }
    public static <T> InteractionResultHolder<T> m_19098_(T object) { return new InteractionResultHolder<>(); }
    public static <T> InteractionResultHolder<T> m_19100_(T object) { return new InteractionResultHolder<>(); }
}
