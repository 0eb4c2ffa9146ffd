// Stand-in for Minecraft's SavedData: world data written to its file (as {data, DataVersion}) when dirty.
package net.minecraft.world.level.saveddata;

import com.mojang.logging.LogUtils;
import java.io.File;
import java.io.IOException;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import org.slf4j.Logger;

public abstract class SavedData {
    private static final Logger f_77749_ = LogUtils.getLogger();
    private boolean f_77750_;

    public abstract CompoundTag m_7176_(CompoundTag tag);

    public void m_77762_() { m_77760_(true); }
    public void m_77760_(boolean dirty) { f_77750_ = dirty; }
    public boolean m_77764_() { return f_77750_; }

    public void m_77757_(File file) {
        if (!m_77764_()) return;
        CompoundTag root = new CompoundTag();
        root.m_128365_("data", m_7176_(new CompoundTag()));
        // This DataVersion is fixed, while the game writes its own current data version.
        root.m_128405_("DataVersion", 3465);
        try {
            file.getParentFile().mkdirs();
            NbtIo.m_128944_(root, file);
        } catch (IOException e) {
            f_77749_.error("Could not save data {}", this, e);
        }
        m_77760_(false);
    }
}
