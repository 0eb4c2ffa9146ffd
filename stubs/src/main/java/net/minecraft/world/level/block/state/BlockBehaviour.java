// Stand-in for Minecraft's BlockBehaviour: the per-block behaviour hooks and the block state base.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.AirBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public abstract class BlockBehaviour {
    protected final boolean f_60445_;
    protected final float f_60444_;

    protected BlockBehaviour(Properties properties) {
        this.f_60445_ = properties.isRandomlyTicking;
        this.f_60444_ = properties.explosionResistance;
    }

    /** The state this block takes when its neighbour in {@code dir} changed to {@code neighbor}. */
    public BlockState m_7417_(BlockState state, Direction dir, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) { return state; }

    /** Called when {@code state} at {@code pos} is replaced by {@code newState}. */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (state.m_155947_() && !state.m_60713_(newState.m_60734_())) level.m_46747_(pos);
    }

    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}
    public boolean m_6724_(BlockState state) { return f_60445_; }
    public FluidState m_5888_(BlockState state) { return Fluids.f_76191_.m_76145_(); }

    /**
     * Only random ticking and explosion resistance are kept; the game's Properties also carry
     * destroy time, friction, sound and many other settings, none of which exist here.
     */
    public static class Properties {
        boolean isRandomlyTicking;
        float explosionResistance;

        public static Properties m_284310_() { return new Properties(); }
        public Properties m_60977_() { isRandomlyTicking = true; return this; }
        public Properties m_155956_(float resistance) { explosionResistance = resistance; return this; }
    }

    /**
     * Holds only the owner, its property values and the lookup table, while the game's state base
     * also caches light, shapes, solidity and other per-state data.
     */
    public abstract static class BlockStateBase {
        private final Block owner;
        private final Map<Property<?>, Comparable<?>> values;
        private final Map<Map<Property<?>, Comparable<?>>, BlockState> table;

        protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values, Map<Map<Property<?>, Comparable<?>>, BlockState> table) {
            this.owner = owner;
            this.values = values;
            this.table = table;
        }

        protected abstract BlockState m_7160_();

        public Block m_60734_() { return owner; }
        public Map<Property<?>, Comparable<?>> m_61148_() { return values; } // getValues
        public boolean m_60713_(Block block) { return owner == block; }
        public boolean m_60795_() { return owner instanceof AirBlock; }
        public boolean m_155947_() { return owner instanceof EntityBlock; }
        public FluidState m_60819_() { return owner.m_5888_(m_7160_()); }
        public boolean m_60823_() { return owner.m_6724_(m_7160_()); }

        public void m_222972_(ServerLevel level, BlockPos pos, RandomSource random) { owner.m_213898_(m_7160_(), level, pos, random); }

        public BlockState m_60728_(Direction dir, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
            return owner.m_7417_(m_7160_(), dir, neighbor, level, pos, neighborPos);
        }

        public void m_60753_(Level level, BlockPos pos, BlockState newState, boolean isMoving) { owner.m_6810_(m_7160_(), level, pos, newState, isMoving); }

        public <T extends BlockEntity> BlockEntityTicker<T> m_155944_(Level level, BlockEntityType<T> type) {
            return owner instanceof EntityBlock eb ? eb.m_142354_(level, m_7160_(), type) : null;
        }

        public boolean m_61138_(Property<?> property) { return values.containsKey(property); }

        public <T extends Comparable<T>> T m_61143_(Property<T> property) {
            Comparable<?> v = values.get(property);
            if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
            return property.m_61709_().cast(v);
        }

        public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
            Comparable<?> old = values.get(property);
            if (old == null) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
            if (old.equals(value)) return m_7160_();
            Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
            changed.put(property, value);
            BlockState s = table.get(changed);
            if (s == null) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
            return s;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public String toString() {
            if (values.isEmpty()) return owner.toString();
            return owner + values.entrySet().stream().map(e -> e.getKey().m_61708_() + "=" + ((Property) e.getKey()).m_6940_((Comparable) e.getValue()))
                    .collect(Collectors.joining(",", "[", "]"));
        }
    }
}
