// Stand-in for Epic Fight's SPInitSkills: a player's skills sent to their client.
package yesman.epicfight.network.server;

import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.skill.CapabilitySkill;

public class SPInitSkills {
    public final CompoundTag skills;

    public SPInitSkills(CapabilitySkill skills) { this(skills.serialize()); }

    private SPInitSkills(CompoundTag skills) { this.skills = skills; }

    public static void toBytes(SPInitSkills message, FriendlyByteBuf buf) { buf.m_130079_(message.skills); }

    public static SPInitSkills fromBytes(FriendlyByteBuf buf) { return new SPInitSkills(buf.m_130260_()); }

    /** On the client: the local player's skills become the server's. */
    public static void handle(SPInitSkills message, Supplier<NetworkEvent.Context> context) {
        Minecraft.m_91087_().f_91074_.getCapability(EpicFightCapabilities.CAPABILITY_SKILL).resolve().ifPresent(s -> s.deserialize(message.skills));
    }
}
