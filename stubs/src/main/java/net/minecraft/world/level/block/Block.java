// Stand-in for Minecraft's Block: a block type with its state definition; block states get global ids.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class Block extends BlockBehaviour {
    private static final List<BlockState> STATE_BY_ID = new ArrayList<>();
    private static final Map<BlockState, Integer> ID_BY_STATE = new IdentityHashMap<>();
    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState f_49786_;

    public Block(Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        f_49792_ = builder.m_61101_((values, table) -> new BlockState(this, values, table));
        m_49959_(f_49792_.m_61090_());
        // Ids are given in constructor order here, for every block built, unlike the game, which
        // numbers the states of registered blocks when the block registry is set up.
        for (BlockState s : f_49792_.m_61056_()) {
            ID_BY_STATE.put(s, STATE_BY_ID.size());
            STATE_BY_ID.add(s);
        }
    }

    public static int m_49956_(BlockState state) {
        Integer id = ID_BY_STATE.get(state);
        return id == null ? 0 : id;
    }

    public static BlockState m_49803_(int id) {
        BlockState air = Blocks.f_50016_.m_49966_();
        return id >= 0 && id < STATE_BY_ID.size() ? STATE_BY_ID.get(id) : air;
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {}
    protected final void m_49959_(BlockState state) { f_49786_ = state; }
    public final BlockState m_49966_() { return f_49786_; }
    public StateDefinition<Block, BlockState> m_49965_() { return f_49792_; }
    public float m_7325_() { return f_60444_; }

    /** After a player or mob placed this block (the second half of beds and doors goes here). */
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {}

    public String toString() { return "Block{" + BuiltInRegistries.f_256975_.m_7981_(this) + "}"; }
}
