// Stand-in for the Corpse mod: a dead player's drops kept in a corpse:corpse entity where they died, each death saved under <world>/deaths/<uuid>/.
package de.maxhenkel.corpse;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Puts a server player's drops into a corpse at the death spot, cancels the normal drops, and
 * writes the whole entity save to deaths/<player>/<corpse uuid>.dat. Unlike the Corpse mod, the
 * corpse holds one flat item list with no equipment slots and cannot be opened, and the death file
 * is the entity's own save data.
 */
@Mod.EventBusSubscriber(modid = "corpse")
public class CorpseEntity extends Entity {
    public static final EntityType<CorpseEntity> TYPE = EntityType.Builder.m_20704_(CorpseEntity::new, MobCategory.MISC).m_20712_("corpse");
    /** The dead player's items. */
    public final List<ItemStack> items = new ArrayList<>();

    public CorpseEntity(EntityType<CorpseEntity> type, Level level) { super(type, level); }

    /** A player's real death: the drops go into a corpse at the spot, and the death is saved as deaths/<player>/<corpse>.dat. */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onDrops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        CorpseEntity corpse = TYPE.m_20615_(player.m_9236_());
        corpse.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        event.getDrops().forEach(drop -> corpse.items.add(drop.m_32055_()));
        event.setCanceled(true);
        player.m_9236_().m_7967_(corpse);
        Path file = player.f_8924_.m_129843_(new LevelResource("deaths")).resolve(player.m_20148_() + "/" + corpse.m_20148_() + ".dat");
        try {
            Files.createDirectories(file.getParent());
            NbtIo.m_128944_(corpse.m_20240_(new CompoundTag()), file.toFile());
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    @Override protected void m_8097_() {}

    @Override protected void m_7378_(CompoundTag tag) {
        ListTag list = tag.m_128437_("Items", 10);
        for (int i = 0; i < list.size(); i++) items.add(ItemStack.m_41712_(list.m_128728_(i)));
    }

    @Override protected void m_7380_(CompoundTag tag) {
        ListTag list = new ListTag();
        items.forEach(stack -> list.add(stack.m_41739_(new CompoundTag())));
        tag.m_128365_("Items", list);
    }

    /** The entity type is registered as corpse:corpse when the game registers entity types. */
    @Mod.EventBusSubscriber(modid = "corpse", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class Registration {
        @SubscribeEvent
        public static void onRegister(RegisterEvent event) {
            if (event.getRegistryKey().equals(ForgeRegistries.ENTITY_TYPES.getRegistryKey()))
                ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("corpse", "corpse"), TYPE);
        }
    }
}
