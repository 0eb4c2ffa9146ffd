// Stand-in for Minecraft's DamageType (message id; exhaustion, scaling and effects are not modelled).
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {
}
