// Stand-in for Minecraft's ServerLevelData: the server's weather clocks, time setters and game mode.
package net.minecraft.world.level.storage;

import net.minecraft.world.level.GameType;

public interface ServerLevelData extends WritableLevelData {
    void m_5557_(boolean thundering);
    int m_6531_();
    void m_6399_(int rainTime);
    void m_6398_(int thunderTime);
    int m_6558_();
    int m_6537_();
    void m_6393_(int clearWeatherTime);
    GameType m_5464_();
    void m_5458_(GameType type);
    void m_6253_(long gameTime);
    void m_6247_(long dayTime);
}
