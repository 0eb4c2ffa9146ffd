// Stand-in for Curios' CuriosApi: each living entity's curios inventory.
package top.theillusivec4.curios.api;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.world.entity.LivingEntity;
import top.theillusivec4.curios.common.capability.CuriosInventory;

public final class CuriosApi {
    private static final Map<UUID, CuriosInventory> INVENTORIES = new HashMap<>();

    /** The entity's inventory (an Optional where Curios hands out a LazyOptional: both unwrap with orElse). */
    public static Optional<CuriosInventory> getCuriosInventory(LivingEntity entity) {
        // Never empty here; Curios's can be.
        return Optional.of(INVENTORIES.computeIfAbsent(entity.m_20148_(), id -> new CuriosInventory()));
    }
}
