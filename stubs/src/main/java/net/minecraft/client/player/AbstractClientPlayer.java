// Stand-in for Minecraft's AbstractClientPlayer: a player as the client sees it.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.LevelData;

public abstract class AbstractClientPlayer extends Player {
    /** The game mode the server's player list gives this player (the game keeps it in PlayerInfo); the host keeps it in step. */
    public GameType gameMode = GameType.SURVIVAL;

    public AbstractClientPlayer(ClientLevel level, GameProfile profile) { super(level, spawn(level.m_6106_()), level.m_6106_().m_6790_(), profile); }

    private static BlockPos spawn(LevelData data) { return new BlockPos(data.m_6789_(), data.m_6527_(), data.m_6526_()); }

    public boolean m_5833_() { return gameMode == GameType.SPECTATOR; }

    public boolean m_7500_() { return gameMode == GameType.CREATIVE; }
}
