// Stand-in for Forge's LivingDropsEvent.
package net.minecraftforge.event.entity.living;

public class LivingDropsEvent extends LivingEvent {
}
