/*
 * Mod entry point. Static DeferredRegister fields declare the item, sound events, particle type
 * and entity type, each built lazily by its supplier. The constructor, run when the mod loads,
 * hooks those registers onto the mod event bus so the entries are created during registration. It
 * also adds the item to a creative tab, registers this instance on the game event bus, and sets up
 * game rules, the common config, storage snapshots and the network channel. witchLove turns the
 * declared damage-type key into a DamageSource for a given level.
 */
package com.example.returnbydeath;

import com.example.returnbydeath.compat.StorageSnapshotRegistry;
import com.example.returnbydeath.item.SatellasLoveItem;
import com.mojang.logging.LogUtils;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;

/**
 * 「Return by Death」Minecraft Mod — entry point.
 *
 * Registers items, sounds, particles and the unseen-hand entity, and sets up game rules, config,
 * storage snapshots and networking.
 */
@Mod(ReturnByDeath.MODID)
public class ReturnByDeath {
    public static final String MODID = "returnbydeath";
    public static final Logger LOGGER = LogUtils.getLogger();

    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MODID);

    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, MODID);

    // Witch's unseen-hand attack entity
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MODID);
    /**
     * The supplier runs only when the entity-type registry is populated, and the closing string
     * repeats the namespace and the "unseen_hand" name passed to register.
     */
    public static final RegistryObject<EntityType<UnseenHandEntity>> UNSEEN_HAND =
            ENTITIES.register("unseen_hand", () -> EntityType.Builder.<UnseenHandEntity>m_20704_(
                            UnseenHandEntity::new, MobCategory.MISC)
                    .m_20699_(0.6f, 0.6f).m_20698_().m_20719_().m_20702_(12).m_20717_(1)
                    .m_20712_("returnbydeath:unseen_hand"));

    // Witch's shadow particles
    public static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, MODID);
    public static final RegistryObject<SimpleParticleType> WITCH_SHADOW =
            PARTICLES.register("witch_shadow", () -> new SimpleParticleType(false));

    /**
     * The Properties are built inside the supplier, so they are created only when the item
     * registry fires; the item is given EPIC rarity.
     */
    public static final RegistryObject<Item> SATELLAS_LOVE =
            ITEMS.register("satellas_love", () -> new SatellasLoveItem(
                    new Item.Properties()
                            .m_41487_(1)
                            .m_41497_(Rarity.EPIC)
                            .m_41486_()
            ));

    // Sound events
    public static final RegistryObject<SoundEvent> RE_ZERO_DEATH = SOUNDS.register("re_zero_death",
            () -> SoundEvent.m_262824_(
                    ResourceLocation.m_135820_("returnbydeath:re_zero_death")));
    /**
     * Each sound location spells out the namespace and the same name passed to register, so
     * renaming a sound means changing both strings.
     */
    public static final RegistryObject<SoundEvent> AISHITERU = SOUNDS.register("aishiteru",
            () -> SoundEvent.m_262824_(
                    ResourceLocation.m_135820_("returnbydeath:aishiteru")));
    public static final RegistryObject<SoundEvent> WITCH_TABOO_SCENE = SOUNDS.register("witch_taboo_scene",
            () -> SoundEvent.m_262824_(
                    ResourceLocation.m_135820_("returnbydeath:witch_taboo_scene")));
    public static final RegistryObject<SoundEvent> WITCH_FALL_CRUSH = SOUNDS.register("witch_fall_crush",
            () -> SoundEvent.m_262824_(
                    ResourceLocation.m_135820_("returnbydeath:witch_fall_crush")));
    public static final RegistryObject<SoundEvent> WITCH_HEARTBEAT = SOUNDS.register("witch_heartbeat",
            () -> SoundEvent.m_262824_(
                    ResourceLocation.m_135820_("returnbydeath:witch_heartbeat")));
    public static final RegistryObject<SoundEvent> WITCH_FALL_VOICE = SOUNDS.register("witch_fall_voice",
            () -> SoundEvent.m_262824_(
                    ResourceLocation.m_135820_("returnbydeath:witch_fall_voice")));
    // English variant of witch_fall_voice
    public static final RegistryObject<SoundEvent> WITCH_FALL_VOICE_EN = SOUNDS.register("witch_fall_voice_en",
            () -> SoundEvent.m_262824_(
                    ResourceLocation.m_135820_("returnbydeath:witch_fall_voice_en")));

    // "Witch's Love" damage type
    public static final ResourceKey<DamageType>
            WITCH_LOVE = ResourceKey.m_135785_(Registries.f_268580_,
                    ResourceLocation.m_135820_("returnbydeath:witch_love"));

    /**
     * The key is resolved against the level's registry access on every call, so the damage type
     * must be present in the loaded data, and each call builds a new DamageSource.
     */
    public static DamageSource witchLove(Level level) {
        return new DamageSource(
                level.m_9598_().m_175515_(Registries.f_268580_)
                        .m_246971_(WITCH_LOVE));
    }

    public ReturnByDeath() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        // Each DeferredRegister must be attached to the mod bus, or its entries are never
        // registered.
        ITEMS.register(bus);
        SOUNDS.register(bus);
        PARTICLES.register(bus);
        ENTITIES.register(bus);
        // addCreative listens on the mod bus, where creative-tab contents events are posted.
        bus.addListener(this::addCreative);
        MinecraftForge.EVENT_BUS.register(this);
        ModGameRules.init();
        // The unqualified ModConfig.SPEC refers to this package's ModConfig; the Forge class of
        // the same name is written out in full to avoid the clash.
        ModLoadingContext.get().registerConfig(
                net.minecraftforge.fml.config.ModConfig.Type.COMMON, ModConfig.SPEC);
        StorageSnapshotRegistry.init();
        // Creating the channel here sets RbdNetwork.CHANNEL, which every RbdNetwork send helper
        // checks first.
        RbdNetwork.register();
        LOGGER.info("[RBD] Return By Death (Forge 1.20.1) initialized successfully!");
    }

    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        // Only the tab whose key matches this constant receives the item; events for other tabs
        // are ignored.
        if (event.getTabKey() == CreativeModeTabs.f_256869_) {
            event.accept(SATELLAS_LOVE);
        }
    }
}
