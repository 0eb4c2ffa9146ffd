// Stand-in for Minecraft's DerivedLevelData: a dimension's view of the world's data (reads through, writes ignored).
package net.minecraft.world.level.storage;

import net.minecraft.world.level.GameRules;

public class DerivedLevelData implements ServerLevelData {
    private final ServerLevelData f_78076_;

    public DerivedLevelData(ServerLevelData wrapped) { this.f_78076_ = wrapped; }

    public int m_6789_() { return f_78076_.m_6789_(); }
    public int m_6527_() { return f_78076_.m_6527_(); }
    public int m_6526_() { return f_78076_.m_6526_(); }
    public float m_6790_() { return f_78076_.m_6790_(); }
    public long m_6793_() { return f_78076_.m_6793_(); }
    public long m_6792_() { return f_78076_.m_6792_(); }
    public boolean m_6534_() { return f_78076_.m_6534_(); }
    public boolean m_6533_() { return f_78076_.m_6533_(); }
    public GameRules m_5470_() { return f_78076_.m_5470_(); }
    public int m_6531_() { return f_78076_.m_6531_(); }
    public int m_6558_() { return f_78076_.m_6558_(); }
    public int m_6537_() { return f_78076_.m_6537_(); }

    public void m_5565_(boolean raining) {}
    public void m_5557_(boolean thundering) {}
    public void m_6399_(int rainTime) {}
    public void m_6398_(int thunderTime) {}
    public void m_6393_(int clearWeatherTime) {}
    public void m_6253_(long gameTime) {}
    public void m_6247_(long dayTime) {}
}
