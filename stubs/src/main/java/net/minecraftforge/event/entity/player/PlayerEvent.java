// Stand-in for Forge's PlayerEvent.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingEvent;

public class PlayerEvent extends LivingEvent {
    private final Player player;

    public PlayerEvent(Player player) {
        super(player);
        this.player = player;
    }

    @Override
    public Player getEntity() { return player; }

    /** Fired when a player is copied into a new player object (respawn, return from the End). */
    public static class Clone extends PlayerEvent {
        private final Player original;

        /**
         * wasDeath is dropped; Forge keeps it for isWasDeath().
         */
        public Clone(Player _new, Player oldPlayer, boolean wasDeath) {
            super(_new);
            this.original = oldPlayer;
        }

        public Player getOriginal() { return original; }
    }

    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(Player player) { super(player); }
    }

    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(Player player) { super(player); }
    }

    public static class PlayerRespawnEvent extends PlayerEvent {
        /**
         * endConquered is dropped; Forge exposes it as isEndConquered().
         */
        public PlayerRespawnEvent(Player player, boolean endConquered) { super(player); }
    }
}
