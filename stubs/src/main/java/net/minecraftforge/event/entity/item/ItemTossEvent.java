// Stand-in for Forge's ItemTossEvent.
package net.minecraftforge.event.entity.item;

public class ItemTossEvent extends ItemEvent {
}
