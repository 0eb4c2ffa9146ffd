// Stand-in for Minecraft's Items: the vanilla items the tests hand to players, registered by id.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Items {
    public static final Item f_42415_ = Registry.m_122965_(BuiltInRegistries.f_257033_, new ResourceLocation("diamond"), new Item(new Item.Properties()));
}
