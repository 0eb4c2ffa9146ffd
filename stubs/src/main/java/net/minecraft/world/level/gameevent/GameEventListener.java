// Stand-in for Minecraft's GameEventListener.
package net.minecraft.world.level.gameevent;

public interface GameEventListener {
    interface Holder<T extends GameEventListener> {}
}
