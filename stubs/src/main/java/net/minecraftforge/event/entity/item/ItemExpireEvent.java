// Stand-in for Forge's ItemExpireEvent.
package net.minecraftforge.event.entity.item;

public class ItemExpireEvent extends ItemEvent {
}
