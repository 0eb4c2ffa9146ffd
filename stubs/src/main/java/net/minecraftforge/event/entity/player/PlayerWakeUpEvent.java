// Stand-in for Forge's PlayerWakeUpEvent.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

public class PlayerWakeUpEvent extends PlayerEvent {
    private final boolean wakeImmediately;

    public PlayerWakeUpEvent(Player player, boolean wakeImmediately, boolean updateLevel) {
        super(player);
        this.wakeImmediately = wakeImmediately;
    }

    /** True when the player was woken without completing the sleep (e.g. kicked out of bed). */
    public boolean wakeImmediately() { return wakeImmediately; }
}
