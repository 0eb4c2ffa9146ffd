// Stand-in for Curios' curios inventory: an entity's curio stacks by slot type (ring, necklace, ...).
package top.theillusivec4.curios.common.capability;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public class CuriosInventory {
    private final Map<String, NonNullList<ItemStack>> curios = new LinkedHashMap<>();

    public Map<String, NonNullList<ItemStack>> getCurios() { return curios; }

    public CompoundTag writeTag() { return write(curios); }

    public void readTag(CompoundTag tag) { curios.clear(); curios.putAll(read(tag)); }

    /** Each slot type as a list of item compounds (an empty compound for an empty slot). */
    public static CompoundTag write(Map<String, NonNullList<ItemStack>> curios) {
        CompoundTag tag = new CompoundTag();
        curios.forEach((type, stacks) -> {
            ListTag list = new ListTag();
            for (ItemStack stack : stacks) list.add(stack.m_41619_() ? new CompoundTag() : stack.m_41739_(new CompoundTag()));
            tag.m_128365_(type, list);
        });
        return tag;
    }

    public static Map<String, NonNullList<ItemStack>> read(CompoundTag tag) {
        Map<String, NonNullList<ItemStack>> curios = new LinkedHashMap<>();
        for (String type : tag.m_128431_()) {
            ListTag list = tag.m_128437_(type, 10);
            NonNullList<ItemStack> stacks = NonNullList.m_122780_(list.size(), ItemStack.f_41583_);
            for (int i = 0; i < list.size(); i++) stacks.set(i, ItemStack.m_41712_(list.m_128728_(i)));
            curios.put(type, stacks);
        }
        return curios;
    }
}
