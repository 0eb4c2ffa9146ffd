// Stand-in for Forge's PlayerInteractEvent.
package net.minecraftforge.event.entity.player;

public class PlayerInteractEvent extends PlayerEvent {
}
