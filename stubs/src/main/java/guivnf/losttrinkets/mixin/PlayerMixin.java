// Stand-in for Lost Trinkets' player mixin: every player holds its PlayerData, saved and loaded with the player.
package guivnf.losttrinkets.mixin;

import guivnf.losttrinkets.api.player.IPlayerDataHolder;
import guivnf.losttrinkets.api.player.PlayerData;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Player.class)
public abstract class PlayerMixin implements IPlayerDataHolder {
    @Unique private final PlayerData losttrinkets$data = new PlayerData();

    @Override
    public PlayerData getData() { return losttrinkets$data; }

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void losttrinkets$save(CompoundTag tag, CallbackInfo ci) { tag.m_128365_("LostTrinkets", losttrinkets$data.write()); }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void losttrinkets$load(CompoundTag tag, CallbackInfo ci) { losttrinkets$data.read(tag.m_128469_("LostTrinkets")); }
}
