// Stand-in for Forge's NetworkEvent.
package net.minecraftforge.network;

public class NetworkEvent extends net.minecraftforge.eventbus.api.Event {
}
