// Stand-in for Enhanced Visuals: the splatters on the client's screen, one per hit its player takes, gone on respawn.
package team.creative.enhancedvisuals;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "enhancedvisuals")
public class EnhancedVisuals {
    /** The client's visual event handler. */
    public static final EnhancedVisuals EVENTS = new EnhancedVisuals();
    /** The splatters on screen: the damage source of each hit. */
    public final List<DamageSource> visuals = new ArrayList<>();

    @SubscribeEvent
    public static void onAttack(LivingAttackEvent event) {
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        if (local != null && event.getEntity().m_20148_().equals(local.m_20148_())) EVENTS.visuals.add(event.getSource());
    }

    public void respawn() { visuals.clear(); }
}
