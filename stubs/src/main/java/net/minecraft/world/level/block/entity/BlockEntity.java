// Stand-in for Minecraft's BlockEntity: extra data bound to a block position, saved with id/x/y/z.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    private final BlockEntityType<?> f_58855_;
    protected Level f_58857_;
    protected final BlockPos f_58858_;
    protected boolean f_58859_;
    private BlockState f_58856_;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.f_58855_ = type;
        this.f_58858_ = pos.m_7949_();
        this.f_58856_ = state;
    }

    public Level m_58904_() { return f_58857_; }
    public void m_142339_(Level level) { f_58857_ = level; }
    public boolean m_58898_() { return f_58857_ != null; }
    public BlockPos m_58899_() { return f_58858_; }
    public BlockState m_58900_() { return f_58856_; }
    public BlockEntityType<?> m_58903_() { return f_58855_; }
    public void m_155250_(BlockState state) { f_58856_ = state; }
    public boolean m_58901_() { return f_58859_; }
    public void m_7651_() { f_58859_ = true; }
    public void m_6339_() { f_58859_ = false; }

    /** Reads this block entity's own data. */
    public void m_142466_(CompoundTag tag) {}

    /** Writes this block entity's own data. */
    protected void m_183515_(CompoundTag tag) {}

    public final CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    public final CompoundTag m_187480_() {
        CompoundTag tag = m_187482_();
        tag.m_128359_("id", BlockEntityType.m_58954_(f_58855_).toString());
        tag.m_128405_("x", f_58858_.m_123341_());
        tag.m_128405_("y", f_58858_.m_123342_());
        tag.m_128405_("z", f_58858_.m_123343_());
        return tag;
    }

    /** Creates the block entity named by the tag's "id" and loads the tag into it; null for an unknown id. */
    public static BlockEntity m_155241_(BlockPos pos, BlockState state, CompoundTag tag) {
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("id"));
        BlockEntityType<?> type = id == null ? null : BuiltInRegistries.f_257049_.m_7745_(id);
        if (type == null) return null;
        BlockEntity be = type.m_155264_(pos, state);
        be.m_142466_(tag);
        return be;
    }

    public void m_6596_() {
        if (f_58857_ != null) m_155232_(f_58857_, f_58858_, f_58856_);
    }

    protected static void m_155232_(Level level, BlockPos pos, BlockState state) {
        level.m_151543_(pos);
        if (!state.m_60795_()) level.m_46717_(pos, state.m_60734_());
    }

    /** The packet that brings a client's copy of this block entity up to date; none by default. */
    public Packet<ClientGamePacketListener> m_58483_() { return null; }
}
