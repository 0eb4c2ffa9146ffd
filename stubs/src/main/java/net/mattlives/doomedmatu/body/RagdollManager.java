// Stand-in for Doomed's RagdollManager: a downed player's body lies on the ground (crawling pose).
package net.mattlives.doomedmatu.body;

import net.mattlives.doomedmatu.capability.DoomedData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Pose;

public class RagdollManager {
    public static void sync(ServerPlayer player, DoomedData data) { player.setForcedPose(data.isDowned() ? Pose.SWIMMING : null); }
}
