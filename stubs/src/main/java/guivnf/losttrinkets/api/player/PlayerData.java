// Stand-in for Lost Trinkets' PlayerData: the trinkets a player has unlocked, saved with the player.
package guivnf.losttrinkets.api.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

public class PlayerData {
    private final List<String> trinkets = new ArrayList<>();
    private boolean sync;

    public List<String> getTrinkets() { return trinkets; }

    /** Marks the data to be sent to the player's client. */
    public void setSync(boolean sync) { this.sync = sync; }

    public boolean isSync() { return sync; }

    public CompoundTag write() {
        ListTag list = new ListTag();
        trinkets.forEach(t -> list.add(StringTag.m_129297_(t)));
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Trinkets", list);
        return tag;
    }

    /** Adds the saved trinkets to those held. */
    public void read(CompoundTag tag) {
        ListTag list = tag.m_128437_("Trinkets", 8);
        for (int i = 0; i < list.size(); i++) trinkets.add(list.m_128778_(i));
    }
}
