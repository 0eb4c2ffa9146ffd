// Stand-in for Forge's CommandEvent.
package net.minecraftforge.event;

public class CommandEvent extends net.minecraftforge.eventbus.api.Event {
}
