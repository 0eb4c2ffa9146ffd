// Stand-in for Minecraft's Blocks: the blocks the mod and the host's commands use, registered by id.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;

public class Blocks {
    public static final Block f_50016_ = register("air", new AirBlock(Properties.m_284310_()));
    public static final Block f_50069_ = register("stone", new Block(Properties.m_284310_().m_155956_(6.0F)));
    public static final Block f_50493_ = register("dirt", new Block(Properties.m_284310_().m_155956_(0.5F)));
    public static final Block f_50652_ = register("cobblestone", new Block(Properties.m_284310_().m_155956_(6.0F)));
    public static final Block f_49990_ = register("water", new LiquidBlock(Fluids.f_76193_, Properties.m_284310_().m_155956_(100.0F)));
    public static final Block f_49991_ = register("lava", new LiquidBlock(Fluids.f_76195_, Properties.m_284310_().m_155956_(100.0F)));
    /**
     * A plain Block here, so sand does not fall, unlike the game's sand, which uses a
     * falling-block class.
     */
    public static final Block f_49992_ = register("sand", new Block(Properties.m_284310_().m_155956_(0.5F)));
    public static final Block f_50087_ = register("chest", new ChestBlock(Properties.m_284310_().m_155956_(2.5F)));
    public static final Block f_50092_ = register("wheat", new CropBlock(Properties.m_284310_().m_60977_()));
    public static final Block f_50094_ = register("furnace", new FurnaceBlock(Properties.m_284310_().m_155956_(3.5F)));
    public static final Block f_50154_ = register("oak_door", new DoorBlock(Properties.m_284310_().m_155956_(3.0F)));
    public static final Block f_50028_ = register("red_bed", new BedBlock(Properties.m_284310_().m_155956_(0.2F)));
    /**
     * The four sculk blocks are plain Blocks here with only an explosion resistance, while the
     * game gives each its own block class with its sensing behaviour.
     */
    public static final Block f_152500_ = register("sculk_sensor", new Block(Properties.m_284310_().m_155956_(1.5F)));
    public static final Block f_276595_ = register("calibrated_sculk_sensor", new Block(Properties.m_284310_().m_155956_(1.5F)));
    public static final Block f_220857_ = register("sculk_catalyst", new Block(Properties.m_284310_().m_155956_(3.0F)));
    public static final Block f_220858_ = register("sculk_shrieker", new Block(Properties.m_284310_().m_155956_(3.0F)));

    private static Block register(String id, Block block) { return Registry.m_122965_(BuiltInRegistries.f_256975_, new ResourceLocation(id), block); }
}
