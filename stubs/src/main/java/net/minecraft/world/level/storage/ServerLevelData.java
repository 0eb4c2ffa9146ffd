// Stand-in for Minecraft's ServerLevelData: the server's weather clocks and time setters.
package net.minecraft.world.level.storage;

public interface ServerLevelData extends WritableLevelData {
    void m_5557_(boolean thundering);
    int m_6531_();
    void m_6399_(int rainTime);
    void m_6398_(int thunderTime);
    int m_6558_();
    int m_6537_();
    void m_6393_(int clearWeatherTime);
    void m_6253_(long gameTime);
    void m_6247_(long dayTime);
}
