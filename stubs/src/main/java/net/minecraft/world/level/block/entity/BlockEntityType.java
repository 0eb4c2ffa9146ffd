// Stand-in for Minecraft's BlockEntityType: a registered block entity kind and the blocks that may carry it.
package net.minecraft.world.level.block.entity;

import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityType<T extends BlockEntity> {
    /**
     * Only furnace and chest types are registered in this stub, unlike the game, which registers a
     * type for every kind of block entity.
     */
    public static final BlockEntityType<FurnaceBlockEntity> f_58917_ = m_58956_("furnace", FurnaceBlockEntity::new, Blocks.f_50094_);
    public static final BlockEntityType<ChestBlockEntity> f_58918_ = m_58956_("chest", ChestBlockEntity::new, Blocks.f_50087_);
    private final BlockEntitySupplier<? extends T> f_58914_;
    private final Set<Block> f_58915_;

    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
        this.f_58914_ = factory;
        this.f_58915_ = validBlocks;
    }

    private static <T extends BlockEntity> BlockEntityType<T> m_58956_(String id, BlockEntitySupplier<T> factory, Block... blocks) {
        return Registry.m_122965_(BuiltInRegistries.f_257049_, new ResourceLocation(id), new BlockEntityType<>(factory, Set.of(blocks)));
    }

    public static ResourceLocation m_58954_(BlockEntityType<?> type) { return BuiltInRegistries.f_257049_.m_7981_(type); }
    public T m_155264_(BlockPos pos, BlockState state) { return f_58914_.m_155267_(pos, state); }
    public boolean m_155262_(BlockState state) { return f_58915_.contains(state.m_60734_()); }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T m_155267_(BlockPos pos, BlockState state);
    }
}
