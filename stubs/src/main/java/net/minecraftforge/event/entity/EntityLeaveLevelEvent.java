// Stand-in for Forge's EntityLeaveLevelEvent.
package net.minecraftforge.event.entity;

public class EntityLeaveLevelEvent extends EntityEvent {
}
