// Stand-in for Create's KineticNetwork: the block entities turning together, and the generators driving them, with their speeds.
package com.simibubi.create.content.kinetics;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import java.util.HashMap;
import java.util.Map;

public class KineticNetwork {
    public final Map<KineticBlockEntity, Float> members = new HashMap<>();
    public final Map<KineticBlockEntity, Float> sources = new HashMap<>();
}
