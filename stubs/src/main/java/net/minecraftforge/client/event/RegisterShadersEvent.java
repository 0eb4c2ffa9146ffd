// Stand-in for Forge's RegisterShadersEvent.
package net.minecraftforge.client.event;

public class RegisterShadersEvent extends net.minecraftforge.eventbus.api.Event {
}
