// Stand-in for Forge's AdvancementEvent.
package net.minecraftforge.event.entity.player;

public class AdvancementEvent extends PlayerEvent {
}
