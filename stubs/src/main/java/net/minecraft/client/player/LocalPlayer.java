// Stand-in for Minecraft's LocalPlayer: the client's own player and its movement input.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.common.MinecraftForge;

public class LocalPlayer extends AbstractClientPlayer {
    public Input f_108618_ = new Input();

    public LocalPlayer(ClientLevel level, GameProfile profile) { super(level, profile); }

    /** aiStep: Forge's listeners may change the movement input before the player moves. */
    @Override
    public void m_8107_() {
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(this, f_108618_));
        super.m_8107_();
    }
}
