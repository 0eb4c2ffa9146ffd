// Stand-in for Minecraft's ResourceLocationArgument (a namespaced id; advancements looked up by it).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.advancements.Advancement;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;

public class ResourceLocationArgument implements ArgumentType<ResourceLocation> {
    /** id() */
    public static ResourceLocationArgument m_106984_() { return new ResourceLocationArgument(); }

    /** getId */
    public static ResourceLocation m_107011_(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, ResourceLocation.class);
    }

    /** getAdvancement */
    public static Advancement m_106987_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        ResourceLocation id = m_107011_(context, name);
        Advancement advancement = context.getSource().m_81377_().m_129889_().m_136041_(id);
        // Built directly with plain text here; Minecraft raises it from a dynamic exception type
        // with a translated message.
        if (advancement == null) throw new CommandSyntaxException("Unknown advancement: " + id, null, -1);
        return advancement;
    }

    @Override public ResourceLocation parse(StringReader reader) throws CommandSyntaxException { return ResourceLocation.m_135818_(reader); }
}
