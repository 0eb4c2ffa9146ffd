// Stand-in for Better Blood Overlay's BloodHitHandler: the wounds each player carries on the server, made by hits.
package tailorworks.betterbloodoverlay_1_20_1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "betterbloodoverlay_1_20_1")
public class BloodHitHandler {
    private static final Map<UUID, ServerPlayerState> serverStates = new HashMap<>();

    static class ServerPlayerState { final List<ServerWound> wounds = new ArrayList<>(); }

    record ServerWound(WoundRecord record) {}

    /** A hit wounds a random spot of a random limb; the harder the hit, the worse the wound. */
    @SubscribeEvent
    public static void onAttack(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        RandomSource r = player.m_217043_();
        float damage = event.getAmount();
        createWound(player, WoundRecord.Limb.values()[r.m_188503_(6)], r.m_188503_(6), r.m_188501_(), r.m_188501_(),
                damage < 2 ? WoundRecord.Category.SCRATCH : damage < 6 ? WoundRecord.Category.CUT : WoundRecord.Category.GASH, damage);
    }

    public static void clearEntity(LivingEntity entity) { serverStates.remove(entity.m_20148_()); }

    public static void createWound(LivingEntity entity, WoundRecord.Limb limb, int faceIndex, float u, float v, WoundRecord.Category category, float severity) {
        serverStates.computeIfAbsent(entity.m_20148_(), id -> new ServerPlayerState()).wounds
                .add(new ServerWound(new WoundRecord(limb, faceIndex, u, v, category, severity)));
    }
}
