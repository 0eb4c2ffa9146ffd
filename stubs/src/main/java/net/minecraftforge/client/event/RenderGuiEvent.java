// Stand-in for Forge's RenderGuiEvent.
package net.minecraftforge.client.event;

public abstract class RenderGuiEvent extends net.minecraftforge.eventbus.api.Event {
}
