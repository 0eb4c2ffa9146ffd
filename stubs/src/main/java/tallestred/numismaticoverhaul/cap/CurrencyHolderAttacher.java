// Stand-in for Numismatic Overhaul's CurrencyHolderAttacher: each player's currency holder.
package tallestred.numismaticoverhaul.cap;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public final class CurrencyHolderAttacher {
    private static final Map<UUID, CurrencyHolder> HOLDERS = new HashMap<>();

    /** The entity's holder; null for an entity that holds no currency (all but players). */
    public static CurrencyHolder getExampleHolderUnwrap(Entity entity) {
        return entity instanceof Player ? HOLDERS.computeIfAbsent(entity.m_20148_(), id -> new CurrencyHolder()) : null;
    }
}
