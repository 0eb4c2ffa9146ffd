// Stand-in for Forge's LivingKnockBackEvent.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

/** Cancelled: no knockback is applied. */
@Cancelable
public class LivingKnockBackEvent extends LivingEvent {
    public LivingKnockBackEvent(LivingEntity target, float strength, double ratioX, double ratioZ) {
        super(target);
    }
}
