// Stand-in for Forge's LivingChangeTargetEvent.
package net.minecraftforge.event.entity.living;

public class LivingChangeTargetEvent extends LivingEvent {
}
