// Stand-in for Forge's BlockEvent.
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class BlockEvent extends Event {
    private final LevelAccessor level;
    private final BlockPos pos;
    private final BlockState state;

    public BlockEvent(LevelAccessor level, BlockPos pos, BlockState state) {
        this.level = level;
        this.pos = pos;
        this.state = state;
    }

    public LevelAccessor getLevel() { return level; }
    public BlockPos getPos() { return pos; }
    public BlockState getState() { return state; }

    /** Fired before a player breaks a block; cancelled: the block stays. */
    @Cancelable
    public static class BreakEvent extends BlockEvent {
        /**
         * The player is dropped; Forge's BreakEvent keeps it for getPlayer().
         */
        public BreakEvent(Level level, BlockPos pos, BlockState state, Player player) { super(level, pos, state); }
    }

    /** Fired after an entity placed a block; cancelled: the caller restores the snapshot. */
    @Cancelable
    public static class EntityPlaceEvent extends BlockEvent {
        private final BlockSnapshot blockSnapshot;

        /**
         * placedAgainst and the entity are dropped, unlike Forge, which keeps them for
         * getPlacedAgainst() and getEntity().
         */
        public EntityPlaceEvent(BlockSnapshot blockSnapshot, BlockState placedAgainst, Entity entity) {
            super(blockSnapshot.getLevel(), blockSnapshot.getPos(), !(entity instanceof Player)
                    ? blockSnapshot.getReplacedBlock() : blockSnapshot.getLevel().m_8055_(blockSnapshot.getPos()));
            this.blockSnapshot = blockSnapshot;
        }

        public BlockSnapshot getBlockSnapshot() { return blockSnapshot; }
    }
}
