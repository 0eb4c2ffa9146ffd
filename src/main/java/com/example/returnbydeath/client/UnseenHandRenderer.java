package com.example.returnbydeath.client;

import com.example.returnbydeath.UnseenHandEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/**
 * Renders the unseen hand. Only its target player sees it; for every other
 * client it draws nothing.
 */
public class UnseenHandRenderer extends EntityRenderer<UnseenHandEntity> {

    /**
     * The texture is also returned by the texture lookup and used directly as the model's render
     * type.
     */
    private static final ResourceLocation TEX =
        ResourceLocation.m_135820_("returnbydeath:textures/entity/unseen_hand.png");
    private final UnseenHandModel model;

    public UnseenHandRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.model = new UnseenHandModel(ctx.m_174023_(UnseenHandModel.LAYER));
        this.f_114477_ = 0.0f; // no shadow
    }

    @Override
    public ResourceLocation m_5478_(UnseenHandEntity entity) {
        return TEX;
    }

    /**
     * Returns before touching the pose stack unless the local player is the hand's target.
     */
    @Override
    public void m_7392_(UnseenHandEntity entity, float yaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffer, int light) {
        // The hand exists for its target and for no one else.
        if (entity.getTarget() != Minecraft.m_91087_().f_91074_) return;

        Vec3 dir = entity.anchor()
            .m_82492_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_()); // hand -> anchor
        // Too short an offset gives no direction to turn toward, so the hand is skipped for that
        // frame.
        if (dir.m_82556_() < 1.0e-6) return;
        dir = dir.m_82541_();

        // Turn the model to point along that direction.
        float yawDeg = (float) Math.toDegrees(Math.atan2(-dir.f_82479_, -dir.f_82481_));
        // asin only accepts values from -1 to 1, so dir must be unit length here; pitch then lies
        // between -90 and 90 degrees.
        float pitchDeg = (float) Math.toDegrees(Math.asin(dir.f_82480_));

        // Paired with the call after the model renders, so the turn and flip never reach the base
        // renderer call.
        poseStack.m_85836_();
        // Yaw is applied before pitch, so the pitch tilts within the already turned frame.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(yawDeg));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(pitchDeg));
        // Flip the model upside down, as entity models are built.
        poseStack.m_85841_(-1.0f, -1.0f, 1.0f);

        this.model.setup(entity, partialTick);
        // The incoming light argument is not used for the model; it gets a fixed value.
        this.model.m_7695_(poseStack,
            buffer.m_6299_(RenderType.m_110458_(TEX)),
            15728880, OverlayTexture.f_118083_, 1.0f, 1.0f, 1.0f, 1.0f);
        poseStack.m_85849_();

        // Runs after the pose is restored, outside the model's rotations.
        super.m_7392_(entity, yaw, partialTick, poseStack, buffer, light);
    }
}
