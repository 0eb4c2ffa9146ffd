// Stand-in for Minecraft's SummonCommand: /summon <entity> <x> <y> <z>.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;

/**
 * Coordinates are plain numbers, never relative, and there is no default position, NBT argument or
 * check that the position lies inside the world, all of which Minecraft's /summon has.
 */
public class SummonCommand {
    public static void m_138814_(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("summon").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("entity", ResourceLocationArgument.m_106984_()).then(Commands.m_82129_("x", DoubleArgumentType.doubleArg())
                        .then(Commands.m_82129_("y", DoubleArgumentType.doubleArg()).then(Commands.m_82129_("z", DoubleArgumentType.doubleArg())
                                .executes(c -> {
                                    Entity entity = createEntity(c.getSource(), ResourceLocationArgument.m_107011_(c, "entity"),
                                            DoubleArgumentType.getDouble(c, "x"), DoubleArgumentType.getDouble(c, "y"), DoubleArgumentType.getDouble(c, "z"));
                                    c.getSource().m_288197_(() -> Component.m_237113_("Summoned new " + EntityType.m_20613_(entity.m_6095_())), true);
                                    return 1;
                                }))))));
    }

    /** A mob gets Forge's FinalizeSpawn (spawn type COMMAND); one whose spawn it cancels is not added, as in Forge. */
    private static Entity createEntity(CommandSourceStack source, ResourceLocation id, double x, double y, double z) throws CommandSyntaxException {
        EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(id);
        // Any registered type is accepted here, whereas Minecraft rejects types that can't be
        // summoned, such as the player.
        if (type == null) throw new CommandSyntaxException("Can't find element '" + id + "' of type 'minecraft:entity_type'", null, -1);
        ServerLevel level = source.m_81372_();
        Entity entity = type.m_20615_(level);
        if (entity == null) throw new CommandSyntaxException("Unable to summon entity", null, -1);
        entity.m_7678_(x, y, z, entity.m_146908_(), entity.m_146909_());
        MobSpawnEvent.FinalizeSpawn event = entity instanceof Mob mob ? new MobSpawnEvent.FinalizeSpawn(mob, level, x, y, z, MobSpawnType.COMMAND) : null;
        if (event != null) MinecraftForge.EVENT_BUS.post(event);
        if (event != null && event.isSpawnCancelled() || !level.m_7967_(entity)) throw new CommandSyntaxException("Unable to summon entity due to duplicate UUIDs", null, -1);
        return entity;
    }
}
