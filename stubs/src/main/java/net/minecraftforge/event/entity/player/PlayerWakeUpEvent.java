// Stand-in for Forge's PlayerWakeUpEvent.
package net.minecraftforge.event.entity.player;

public class PlayerWakeUpEvent extends PlayerEvent {
}
