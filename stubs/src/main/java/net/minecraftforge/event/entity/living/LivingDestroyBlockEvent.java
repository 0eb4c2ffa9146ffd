// Stand-in for Forge's LivingDestroyBlockEvent.
package net.minecraftforge.event.entity.living;

public class LivingDestroyBlockEvent extends LivingEvent {
}
