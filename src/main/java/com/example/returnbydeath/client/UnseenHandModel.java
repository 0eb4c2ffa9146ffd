package com.example.returnbydeath.client;

import com.example.returnbydeath.UnseenHandEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/** The Unseen Hand's model, built in code: an arm of SEGMENTS boxes
 * running down -z and tapering from ARM_THICK_NEAR to ARM_THICK_FAR, and a
 * palm with four three-jointed fingers and a thumb. setup() extends the
 * arm to the entity's current length and curls the fingers with its grip. */
public class UnseenHandModel extends EntityModel<UnseenHandEntity> {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
        ResourceLocation.m_135820_("returnbydeath:unseen_hand"), "main");

    private static final int SEGMENTS = 20;       // arm segments along -z
    private static final float SEG_LEN = 8.0F;    // px, = segment box depth
    private static final float ARM_THICK_NEAR = 9.0F;
    private static final float ARM_THICK_FAR = 3.5F;
    private static final int FINGERS = 5;        // four fingers, the thumb last
    private static final float PALM_PITCH = 1.2217F; // ~70° palm tilt
    private static final float BEND_FINGER = 30.0F;  // deg of flexion at full grip, scaled up towards the tip
    private static final float BEND_THUMB = 22.0F;
    // Rest angles [finger][joint], degrees about x.
    private static final float[][] REST = {
        {0.0F, -30.0F, -32.5F},
        {0.0F, -5.0F, -52.5F},
        {0.0F, -7.5F, -40.0F},
        {0.0F, -7.5F, -35.0F},
        {-7.5F, -27.5F, -40.0F}   // thumb
    };
    // Phalanx lengths, base to tip.
    private static final float[] JOINT_LEN = {9.0F, 7.0F, 6.0F};
    private static final float JOINT_OVERLAP = 2.2F; // later phalanges reach back into their parent to hide the hinge gap

    private final ModelPart root;
    private final ModelPart[] seg = new ModelPart[SEGMENTS];
    private final ModelPart palm;
    private final ModelPart[][] joint = new ModelPart[FINGERS][3]; // knuckle a/b/c, base→tip

    public UnseenHandModel(ModelPart root) {
        this.root = root;

        // Walks the chain built in createBodyLayer, seg0 under arm and each later segment under
        // the one before, so names and nesting must match there.
        ModelPart parent = root.m_171324_("arm");
        for (int i = 0; i < SEGMENTS; i++) {
            seg[i] = parent.m_171324_("seg" + i);
            parent = seg[i];
        }
        palm = root.m_171324_("palm");
        for (int f = 0; f < FINGERS; f++) {
            // The thumb must be the last index; setup() and REST rely on that.
            String name = (f == FINGERS - 1) ? "thumb" : "f" + f;
            ModelPart base = palm.m_171324_(name);
            joint[f][0] = base.m_171324_(name + "_a");
            joint[f][1] = joint[f][0].m_171324_(name + "_b");
            joint[f][2] = joint[f][1].m_171324_(name + "_c");
        }
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.m_171576_();
        PartDefinition arm = partdefinition.m_171599_("arm", CubeListBuilder.m_171558_(), PartPose.f_171404_);

        // Forearm: a chain of segments, each offset one SEG_LEN from its parent.
        PartDefinition parent = arm;
        for (int i = 0; i < SEGMENTS; i++) {
            // Width goes by i/SEGMENTS, so seg0 is 9 wide and seg19 3.775, never quite
            // ARM_THICK_FAR.
            float w = Mth.m_14179_(i / (float) SEGMENTS, ARM_THICK_NEAR, ARM_THICK_FAR);
            // Each box runs from its pivot back to -SEG_LEN, and the next segment's pivot sits at
            // that far end.
            parent = parent.m_171599_("seg" + i,
                CubeListBuilder.m_171558_()
                    .m_171514_(0, 0)
                    .m_171481_(-w / 2.0F, -w / 2.0F, -SEG_LEN, w, w, SEG_LEN),
                PartPose.m_171419_(0.0F, 0.0F, i == 0 ? 0.0F : -SEG_LEN));
        }

        // Hand: a 20×6×14 palm with jointed fingers along its +z rim and the thumb at its side.
        PartDefinition palm = partdefinition.m_171599_("palm",
            CubeListBuilder.m_171558_()
                .m_171514_(0, 0)
                .m_171488_(-10.0F, -3.0F, -2.0F, 20.0F, 6.0F, 14.0F, new CubeDeformation(0.0F)),
            PartPose.m_171423_(0.0F, 0.0F, 0.0F, PALM_PITCH, 0.0F, 0.0F));

        // Later phalanx widths are 0.78 and 0.56 of the first, e.g. 4.2 → 3.276 → 2.352.
        finger(palm, "f0", 7.5F, 0.0F, 8.0F, 0.0F, 4.2F, 3.276F, 2.352F, REST[0][0], REST[0][1], REST[0][2]);
        finger(palm, "f1", 2.6F, 0.0F, 8.0F, 0.0F, 4.6F, 3.588F, 2.576F, REST[1][0], REST[1][1], REST[1][2]);
        finger(palm, "f2", -2.6F, 0.0F, 8.0F, 0.0F, 4.3F, 3.354F, 2.408F, REST[2][0], REST[2][1], REST[2][2]);
        finger(palm, "f3", -7.5F, 0.0F, 8.0F, 0.0F, 3.4F, 2.652F, 1.904F, REST[3][0], REST[3][1], REST[3][2]);
        // The thumb sits at the palm's side near its base, turned 38° about y.
        finger(palm, "thumb", 9.5F, 0.0F, 2.0F, 38.0F, 4.6F, 3.588F, 2.576F, REST[4][0], REST[4][1], REST[4][2]);

        // Every box samples the 64×64 texture from UV 0,0.
        return LayerDefinition.m_171565_(meshdefinition, 64, 64);
    }

    /** Three-phalanx chain off the palm, each joint posed at its rest angle;
     * the later two reach back JOINT_OVERLAP into their parent. */
    private static void finger(PartDefinition palm, String name,
                               float x, float y, float z, float yaw,
                               float wa, float wb, float wc,
                               float ra, float rb, float rc) {
        float[] w = {wa, wb, wc};
        float[] rest = {ra, rb, rc};
        // An empty pivot carrying position and yaw; 0.017453292 is π/180, turning degrees into
        // radians.
        PartDefinition parent = palm.m_171599_(name, CubeListBuilder.m_171558_(),
            PartPose.m_171423_(x, y, z, 0.0F, yaw * 0.017453292F, 0.0F));
        String[] suffix = {"_a", "_b", "_c"};
        for (int j = 0; j < 3; j++) {
            float back = (j == 0) ? 0.0F : JOINT_OVERLAP;
            // The box runs from -back to its length along +z, and the pivot sits at the parent's
            // length; e.g. joint b pivots at z 9 and reaches back to 6.8 inside joint a.
            parent = parent.m_171599_(name + suffix[j],
                CubeListBuilder.m_171558_()
                    .m_171514_(0, 0)
                    .m_171488_(-w[j] / 2.0F, -w[j] / 2.0F, -back,
                        w[j], w[j], JOINT_LEN[j] + back, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.0F, 0.0F, (j == 0) ? 0.0F : JOINT_LEN[j - 1],
                    rest[j] * 0.017453292F, 0.0F, 0.0F));
        }
    }

    /**
     * All posing happens here since m_6973_ is empty, so this has to run before m_7695_ for the
     * pose to show.
     */
    public void setup(UnseenHandEntity entity, float partialTick) {
        float grip = entity.grip(partialTick);
        // Blocks to model units, 16 per block.
        float units = (float) entity.armLength(partialTick) * 16.0F;
        // SEGMENTS × SEG_LEN = 160 px caps the arm at 10 blocks; e.g. 5.3 blocks → 84.8 px → whole
        // 10, remainder 0.6.
        int whole = Mth.m_14045_(Mth.m_14143_(units / SEG_LEN), 0, SEGMENTS);
        float remainder = Mth.m_14036_(units / SEG_LEN - whole, 0.0F, 1.0F);
        for (int i = 0; i < SEGMENTS; i++) {
            // Segments 0 to whole are shown, and seg[whole] carries the fraction; when whole is
            // 20, every segment is shown at full size.
            seg[i].f_104207_ = i <= whole;
            // The last visible segment is scaled to the leftover fraction,
            // kept just above zero.
            seg[i].f_233555_ = (i == whole) ? Math.max(0.001F, remainder) : 1.0F;
            if (i > 0) {
                seg[i].f_104202_ = (i - 1 == whole) ? -SEG_LEN * remainder : -SEG_LEN;
            }
        }

        for (int f = 0; f < FINGERS; f++) {
            boolean thumb = (f == FINGERS - 1);
            // Per-joint factors are 0.55, 1.0 and 1.45: at full grip a finger bends 16.5°, 30° and
            // 43.5°, the thumb 12.1°, 22° and 31.9°.
            for (int j = 0; j < 3; j++) {
                // The bend grows towards the fingertip.
                float bend = grip * (thumb ? BEND_THUMB : BEND_FINGER) * (0.55F + 0.45F * j);
                // The bend has the same sign as the rest angles, so gripping curls further; e.g.
                // f1's tip goes from -52.5° to -96°.
                joint[f][j].f_104203_ = REST[f][j] * 0.017453292F - bend * 0.017453292F;
            }
        }

        float t = entity.f_19797_ + partialTick;
        // Idle sway of 0.06 rad roll and 0.04 rad pitch, cut to 30% at full grip.
        palm.f_104205_ = Mth.m_14031_(t * 0.12F) * 0.06F * (1.0F - grip * 0.7F);
        palm.f_104203_ = PALM_PITCH + Mth.m_14031_(t * 0.09F) * 0.04F * (1.0F - grip * 0.7F);
    }

    @Override
    public void m_6973_(UnseenHandEntity entity, float limbSwing, float limbSwingAmount,
                        float ageInTicks, float netHeadYaw, float headPitch) {}

    @Override
    public void m_7695_(PoseStack pose, VertexConsumer buffer,
                        int light, int overlay, float r, float g, float b, float a) {
        // root holds both arm and palm, so one call draws the whole hand.
        root.m_104306_(pose, buffer, light, overlay, r, g, b, a);
    }
}
