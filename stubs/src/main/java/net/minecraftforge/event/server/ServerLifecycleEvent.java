// Stand-in for Forge's ServerLifecycleEvent.
package net.minecraftforge.event.server;

public class ServerLifecycleEvent extends net.minecraftforge.eventbus.api.Event {
}
