// Stand-in for Minecraft's AbstractClientPlayer: a player as the client sees it.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public abstract class AbstractClientPlayer extends Player {
    /** The game mode the server's player list gives this player (the game keeps it in PlayerInfo); the host keeps it in step. */
    public GameType gameMode = GameType.SURVIVAL;

    public AbstractClientPlayer(ClientLevel level, GameProfile profile) { super(level, level.m_220360_(), level.m_6106_().m_6790_(), profile); }

    public boolean m_5833_() { return gameMode == GameType.SPECTATOR; }

    public boolean m_7500_() { return gameMode == GameType.CREATIVE; }
}
