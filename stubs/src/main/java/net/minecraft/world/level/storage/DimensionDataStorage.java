// Stand-in for Minecraft's DimensionDataStorage: SavedData by name, cached, in <data folder>/<name>.dat.
package net.minecraft.world.level.storage;

import com.mojang.logging.LogUtils;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;
import org.slf4j.Logger;

public class DimensionDataStorage {
    private static final Logger f_78143_ = LogUtils.getLogger();
    private final Map<String, SavedData> f_78144_ = new HashMap<>();
    private final File f_78146_;

    public DimensionDataStorage(File dataFolder) { this.f_78146_ = dataFolder; }

    private File m_78156_(String name) { return new File(f_78146_, name + ".dat"); }

    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> factory, String name) {
        T data = m_164858_(load, name);
        if (data != null) return data;
        T created = factory.get();
        m_164855_(name, created);
        return created;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164858_(Function<CompoundTag, T> load, String name) {
        SavedData data = f_78144_.get(name);
        if (data == null && !f_78144_.containsKey(name)) {
            data = m_164868_(load, name);
            f_78144_.put(name, data);
        }
        return (T) data;
    }

    private <T extends SavedData> T m_164868_(Function<CompoundTag, T> load, String name) {
        File file = m_78156_(name);
        if (!file.exists()) return null;
        try {
            // The tag is used as stored, while the game first upgrades it from its saved
            // DataVersion with the data fixer.
            return load.apply(NbtIo.m_128937_(file).m_128469_("data"));
        } catch (Exception e) {
            f_78143_.error("Error loading saved data: {}", name, e);
            return null;
        }
    }

    public void m_164855_(String name, SavedData data) { f_78144_.put(name, data); }

    public void m_78151_() {
        f_78144_.forEach((name, data) -> { if (data != null) data.m_77757_(m_78156_(name)); });
    }
}
