// Stand-in for Minecraft's PrimaryLevelData: the world's level.dat "Data" values.
package net.minecraft.world.level.storage;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;

public class PrimaryLevelData implements ServerLevelData {
    private int f_78447_, f_78448_, f_78449_;
    private float f_78450_;
    private long f_78451_, f_78452_;
    private int f_78457_, f_78459_, f_78461_;
    private boolean f_78458_, f_78460_;
    private GameType gameType;
    private final GameRules gameRules;

    /** Reads the "Data" tag of level.dat (an empty tag for a new world). */
    public PrimaryLevelData(CompoundTag tag) {
        f_78447_ = tag.m_128451_("SpawnX");
        f_78448_ = tag.m_128451_("SpawnY");
        f_78449_ = tag.m_128451_("SpawnZ");
        f_78450_ = tag.m_128457_("SpawnAngle");
        f_78451_ = tag.m_128454_("Time");
        // A missing DayTime reads as 0 here, while the game falls back to the Time value.
        f_78452_ = tag.m_128454_("DayTime");
        f_78457_ = tag.m_128451_("clearWeatherTime");
        f_78458_ = tag.m_128471_("raining");
        f_78459_ = tag.m_128451_("rainTime");
        f_78460_ = tag.m_128471_("thundering");
        f_78461_ = tag.m_128451_("thunderTime");
        gameType = GameType.m_46393_(tag.m_128451_("GameType"));
        gameRules = new GameRules(tag.m_128469_("GameRules"));
    }

    /**
     * Only these keys are written, while the game's level data also holds the data version, world
     * generation settings and more, so any such keys read in are dropped here.
     */
    public CompoundTag createTag() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("SpawnX", f_78447_);
        tag.m_128405_("SpawnY", f_78448_);
        tag.m_128405_("SpawnZ", f_78449_);
        tag.m_128350_("SpawnAngle", f_78450_);
        tag.m_128356_("Time", f_78451_);
        tag.m_128356_("DayTime", f_78452_);
        tag.m_128405_("clearWeatherTime", f_78457_);
        tag.m_128379_("raining", f_78458_);
        tag.m_128405_("rainTime", f_78459_);
        tag.m_128379_("thundering", f_78460_);
        tag.m_128405_("thunderTime", f_78461_);
        tag.m_128405_("GameType", gameType.m_46392_());
        tag.m_128365_("GameRules", gameRules.m_46163_());
        return tag;
    }

    public int m_6789_() { return f_78447_; }
    public int m_6527_() { return f_78448_; }
    public int m_6526_() { return f_78449_; }
    public float m_6790_() { return f_78450_; }
    public long m_6793_() { return f_78451_; }
    public long m_6792_() { return f_78452_; }
    public boolean m_6534_() { return f_78460_; }
    public boolean m_6533_() { return f_78458_; }
    public void m_5565_(boolean raining) { f_78458_ = raining; }
    public GameRules m_5470_() { return gameRules; }

    public void m_5557_(boolean thundering) { f_78460_ = thundering; }
    public int m_6531_() { return f_78459_; }
    public void m_6399_(int rainTime) { f_78459_ = rainTime; }
    public void m_6398_(int thunderTime) { f_78461_ = thunderTime; }
    public int m_6558_() { return f_78461_; }
    public int m_6537_() { return f_78457_; }
    public void m_6393_(int clearWeatherTime) { f_78457_ = clearWeatherTime; }
    public void m_6253_(long gameTime) { f_78451_ = gameTime; }
    public void m_6247_(long dayTime) { f_78452_ = dayTime; }
}
