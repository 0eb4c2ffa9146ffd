// Stand-in for Minecraft's FallingBlockEntity.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class FallingBlockEntity extends Entity {
    private BlockState blockState = Blocks.f_50016_.m_49966_();
    public int f_31942_;

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) { super(type, level); }

    /** Turns the block at {@code pos} into a falling block entity, leaving air behind. */
    public static FallingBlockEntity m_201971_(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity entity = new FallingBlockEntity(EntityType.f_20450_, level);
        entity.blockState = state;
        entity.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        level.m_7967_(entity);
        return entity;
    }

    public BlockState m_31980_() { return blockState; }

    @Override protected void m_8097_() {}

    @Override
    public void m_8119_() {
        if (blockState.m_60795_()) { m_146870_(); return; }
        super.m_8119_();
        if (m_213877_()) return;
        f_31942_++;
        if (!m_20068_()) m_20256_(m_20184_().m_82520_(0, -0.04, 0));
        m_6478_(MoverType.SELF, m_20184_());
        if (m_9236_().m_5776_()) return;
        BlockPos pos = m_20183_();
        if (m_20096_()) {
            if (m_9236_().m_8055_(pos).m_60795_()) m_9236_().m_7731_(pos, blockState, 3);
            // A block that lands anywhere but in air vanishes here; the game also places it into
            // replaceable blocks and otherwise may drop it as an item.
            m_146870_();
        } else if (f_31942_ > 600) m_146870_();
        m_20256_(m_20184_().m_82490_(0.98));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Only the block's name is saved, so reloading gives its default state; the game also
        // saves the block's properties.
        CompoundTag state = new CompoundTag();
        state.m_128359_("Name", BuiltInRegistries.f_256975_.m_7981_(blockState.m_60734_()).toString());
        tag.m_128365_("BlockState", state);
        tag.m_128405_("Time", f_31942_);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        Block block = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(tag.m_128469_("BlockState").m_128461_("Name")));
        blockState = block == null ? Blocks.f_50016_.m_49966_() : block.m_49966_();
        f_31942_ = tag.m_128451_("Time");
    }
}
