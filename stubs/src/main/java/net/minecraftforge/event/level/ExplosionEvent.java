// Stand-in for Forge's ExplosionEvent.
package net.minecraftforge.event.level;

public class ExplosionEvent extends net.minecraftforge.eventbus.api.Event {
}
