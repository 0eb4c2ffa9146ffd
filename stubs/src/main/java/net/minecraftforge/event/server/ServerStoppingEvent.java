// Stand-in for Forge's ServerStoppingEvent.
package net.minecraftforge.event.server;

public class ServerStoppingEvent extends ServerLifecycleEvent {
}
