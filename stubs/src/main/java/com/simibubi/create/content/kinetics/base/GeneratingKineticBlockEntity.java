// Stand-in for Create's GeneratingKineticBlockEntity: a creative motor, the source of its own network at 16 RPM.
package com.simibubi.create.content.kinetics.base;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class GeneratingKineticBlockEntity extends KineticBlockEntity {
    public GeneratingKineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    /** Starts turning, if still, as the source of a network named after its position. */
    public void updateGeneratedRotation() {
        if (network == null) join(f_58858_.m_121878_(), 16.0F, true);
    }

    @Override
    public void attachKinetics() { updateGeneratedRotation(); }
}
