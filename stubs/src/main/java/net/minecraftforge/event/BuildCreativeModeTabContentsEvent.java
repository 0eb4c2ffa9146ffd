// Stand-in for Forge's BuildCreativeModeTabContentsEvent.
package net.minecraftforge.event;

public class BuildCreativeModeTabContentsEvent extends net.minecraftforge.eventbus.api.Event {
}
