// Stand-in for Create's KineticBlockEntity: turns at the speed of the kinetic network it joined through a turning neighbour.
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.content.kinetics.KineticNetwork;
import com.simibubi.create.content.kinetics.TorquePropagator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class KineticBlockEntity extends BlockEntity {
    /** The id of the network this block turns in (its generator's position), null when still. */
    public Long network;
    protected float speed;

    public KineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    public float getSpeed() { return speed; }

    /** Joins the network of a turning neighbour. */
    public void attachKinetics() {
        for (Direction d : Direction.values()) {
            if (network != null) return;
            if (f_58857_.m_7702_(f_58858_.m_121945_(d)) instanceof KineticBlockEntity k && k.turning()) join(k.network, k.speed, false);
        }
    }

    /** In its network, as a member or a source (a block loaded with a network id is not, until it joins). */
    private boolean turning() {
        KineticNetwork net = TorquePropagator.get(f_58857_, network);
        return net != null && (net.members.containsKey(this) || net.sources.containsKey(this));
    }

    /** Turns in network id at speed, then still neighbours join in turn. */
    protected void join(long id, float speed, boolean source) {
        network = id;
        this.speed = speed;
        KineticNetwork net = TorquePropagator.networks.computeIfAbsent(f_58857_, l -> new HashMap<>()).computeIfAbsent(id, i -> new KineticNetwork());
        (source ? net.sources : net.members).put(this, speed);
        for (Direction d : Direction.values())
            if (f_58857_.m_7702_(f_58858_.m_121945_(d)) instanceof KineticBlockEntity k && k.network == null) k.attachKinetics();
    }

    public void clearKineticInformation() {
        network = null;
        speed = 0;
    }

    /** Sends this block entity's state to the players who see it. */
    public void sendData() { f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3); }

    /** Gone: its network stops, and what is left starts again from its generators. */
    @Override
    public void m_7651_() {
        super.m_7651_();
        KineticNetwork net = TorquePropagator.get(f_58857_, network);
        if (net == null) return;
        TorquePropagator.networks.get(f_58857_).remove(network);
        List<KineticBlockEntity> rest = new ArrayList<>(net.sources.keySet());
        rest.addAll(net.members.keySet());
        rest.remove(this);
        rest.forEach(KineticBlockEntity::clearKineticInformation);
        for (KineticBlockEntity k : rest) if (k instanceof GeneratingKineticBlockEntity g) g.updateGeneratedRotation();
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        speed = tag.m_128457_("Speed");
        network = tag.m_128441_("Network") ? tag.m_128454_("Network") : null;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        tag.m_128350_("Speed", speed);
        if (network != null) tag.m_128356_("Network", network);
    }
}
