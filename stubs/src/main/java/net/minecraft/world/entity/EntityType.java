// Stand-in for Minecraft's EntityType: factory, size and save flag; the vanilla types register themselves.
package net.minecraft.world.entity;

import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Cat> f_20553_ = m_20634_("cat", Builder.m_20704_(Cat::new, MobCategory.CREATURE).m_20699_(0.6F, 0.7F));
    public static final EntityType<FallingBlockEntity> f_20450_ = m_20634_("falling_block",
            Builder.<FallingBlockEntity>m_20704_(FallingBlockEntity::new, MobCategory.MISC).m_20699_(0.98F, 0.98F));
    public static final EntityType<ItemEntity> f_20461_ = m_20634_("item",
            Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F));
    public static final EntityType<LightningBolt> f_20465_ = m_20634_("lightning_bolt",
            Builder.<LightningBolt>m_20704_(LightningBolt::new, MobCategory.MISC).m_20698_().m_20699_(0.0F, 0.0F));
    public static final EntityType<Wolf> f_20499_ = m_20634_("wolf", Builder.m_20704_(Wolf::new, MobCategory.CREATURE).m_20699_(0.6F, 0.85F));
    public static final EntityType<Zombie> f_20501_ = m_20634_("zombie", Builder.m_20704_(Zombie::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F));
    public static final EntityType<Player> f_20532_ = m_20634_("player", Builder.<Player>m_20710_(MobCategory.MISC).m_20698_().m_20699_(0.6F, 1.8F));

    private final EntityFactory<T> factory;
    private final boolean serialize, fireImmune;
    private final float width, height;

    public EntityType(EntityFactory<T> factory, boolean serialize, boolean fireImmune, float width, float height) {
        this.factory = factory;
        this.serialize = serialize;
        this.fireImmune = fireImmune;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> m_20634_(String key, Builder<T> builder) {
        return Registry.m_122965_(BuiltInRegistries.f_256780_, new ResourceLocation(key), builder.m_20712_(key));
    }

    public static ResourceLocation m_20613_(EntityType<?> type) { return BuiltInRegistries.f_256780_.m_7981_(type); }

    public T m_20615_(Level level) { return factory.m_20721_(this, level); }
    public boolean m_20584_() { return serialize; }
    public boolean m_20672_() { return fireImmune; }
    public float m_20678_() { return width; }
    public float m_20679_() { return height; }

    /** Creates the entity named by the tag's "id", loads it, and (recursively) its "Passengers" riding it. */
    public static Entity m_20645_(CompoundTag tag, Level level, Function<Entity, Entity> onLoad) {
        Entity entity;
        try {
            EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation(tag.m_128461_("id")));
            entity = type == null ? null : type.m_20615_(level);
            if (entity != null) entity.m_20258_(tag);
        } catch (RuntimeException e) {
            return null;
        }
        if (entity == null || (entity = onLoad.apply(entity)) == null) return null;
        if (tag.m_128425_("Passengers", 9)) {
            ListTag list = tag.m_128437_("Passengers", 10);
            for (int i = 0; i < list.size(); i++) {
                Entity passenger = m_20645_(list.m_128728_(i), level, onLoad);
                if (passenger != null) passenger.m_7998_(entity, true);
            }
        }
        return entity;
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private boolean serialize = true, fireImmune;
        private float width = 0.6F, height = 1.8F;

        private Builder(EntityFactory<T> factory) { this.factory = factory; }

        /**
         * The category is dropped, where Minecraft's EntityType keeps it for spawning rules and
         * mob caps.
         */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }
        public static <T extends Entity> Builder<T> m_20710_(MobCategory category) { return new Builder<>((type, level) -> null); }
        public Builder<T> m_20699_(float width, float height) { this.width = width; this.height = height; return this; }
        public Builder<T> m_20698_() { serialize = false; return this; }
        public Builder<T> m_20719_() { fireImmune = true; return this; }
        /** Client tracking range and update interval: there is no entity tracker in the stand-in. */
        public Builder<T> m_20702_(int range) { return this; }
        public Builder<T> m_20717_(int interval) { return this; }
        public EntityType<T> m_20712_(String id) { return new EntityType<>(factory, serialize, fireImmune, width, height); }
    }

    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }
}
