// Stand-in for Wither Storm's storm: a multipart monster (three heads) that keeps its chunk loaded.
package nonamecrackers2.witherstormmod.common.entity;

import java.util.Optional;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraftforge.entity.PartEntity;
import nonamecrackers2.witherstormmod.common.capability.StormChunkLoader;
import nonamecrackers2.witherstormmod.common.init.WitherStormModCapabilities;

public class WitherStormEntity extends Monster {
    private final PartEntity<?>[] heads = {new Head(this), new Head(this), new Head(this)};

    public WitherStormEntity(EntityType<? extends WitherStormEntity> type, Level level) { super(type, level); }

    @Override public boolean isMultipartEntity() { return true; }
    @Override public PartEntity<?>[] getParts() { return heads; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        loader().ifPresent(l -> l.loaders.put(m_20148_(), m_146902_().m_45588_()));
    }

    @Override
    public void m_142687_(RemovalReason reason) {
        super.m_142687_(reason);
        loader().ifPresent(l -> l.loaders.remove(m_20148_()));
    }

    private Optional<StormChunkLoader> loader() { return m_9236_().getCapability(WitherStormModCapabilities.CHUNK_LOADER).resolve(); }

    public static class Head extends PartEntity<WitherStormEntity> {
        Head(WitherStormEntity storm) { super(storm); }
        @Override protected void m_8097_() {}
        @Override protected void m_7378_(CompoundTag tag) {}
        @Override protected void m_7380_(CompoundTag tag) {}
    }
}
