// Stand-in for Minecraft's LevelResource: a path inside the world folder.
package net.minecraft.world.level.storage;

public class LevelResource {
    public static final LevelResource f_78176_ = new LevelResource("playerdata");
    public static final LevelResource f_78182_ = new LevelResource(".");
    private final String f_78173_;

    public LevelResource(String id) { this.f_78173_ = id; }

    public String m_78187_() { return f_78173_; }
    public String toString() { return "/" + f_78173_; }
}
