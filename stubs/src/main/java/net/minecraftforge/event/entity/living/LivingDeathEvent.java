// Stand-in for Forge's LivingDeathEvent.
package net.minecraftforge.event.entity.living;

public class LivingDeathEvent extends LivingEvent {
}
