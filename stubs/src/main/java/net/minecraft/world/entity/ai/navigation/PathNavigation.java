// Stand-in for Minecraft's PathNavigation: walks its mob straight toward the target point (no path search).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    /** Blocks per tick at speed modifier 1: the generic movement speed attribute's usual value. */
    private static final double BASE_SPEED = 0.25;
    private final Mob mob;
    private Vec3 target;
    private double speedModifier;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public boolean m_26519_(double x, double y, double z, double speed) {
        target = new Vec3(x, y, z);
        speedModifier = speed;
        return true;
    }

    public boolean m_5624_(Entity entity, double speed) { return m_26519_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speed); }

    public void m_7638_() {
        if (target == null) return;
        Vec3 flat = new Vec3(target.f_82479_ - mob.m_20185_(), 0, target.f_82481_ - mob.m_20189_());
        double step = BASE_SPEED * speedModifier, dist = Math.sqrt(flat.m_82556_());
        if (dist <= step) { mob.m_6478_(MoverType.SELF, flat); target = null; return; }
        mob.m_146922_((float) (Math.atan2(flat.f_82481_, flat.f_82479_) * 180 / Math.PI) - 90F);
        mob.m_6478_(MoverType.SELF, flat.m_82490_(step / dist));
    }
}
