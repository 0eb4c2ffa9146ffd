// Stand-in for a player at the game: each console verb makes one game event happen, as the client's input would.
package standin;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;

final class Console {
    private Console() {}

    /** Runs one line; false when the game should stop. */
    static boolean run(Host host, String line) throws CommandSyntaxException {
        ServerPlayer p = host.player;
        if (p == null && !line.matches("(join|stop)\\b.*")) { // who left makes no input
            System.out.println("Nobody is online: 'join <name>' first");
            return true;
        }
        if (line.startsWith("/")) {
            host.server.m_129892_().m_230957_(p.m_20203_(), line);
            return true;
        }
        String[] w = line.split("\\s+");
        switch (w[0]) {
            case "stop" -> { return false; }
            case "join" -> host.join(w[1]);
            case "leave" -> host.leave();
            case "as" -> {
                ServerPlayer other = host.server.m_6846_().m_11255_(w[1]);
                if (other == null) throw new IllegalArgumentException("No player named " + w[1]);
                host.switchTo(other);
            }
            // Only the block is cleared: the game's breaking would also give drops, tool wear and
            // the break sound.
            case "break" -> breakBlock(p, pos(w));
            case "place" -> place(p, pos(w), net.minecraft.commands.arguments.blocks.BlockStateParser.parse(w[4]));
            // Only the event is posted: no block or item use follows, though the game would go on
            // to one when the event is not cancelled.
            case "click" -> MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(p, InteractionHand.MAIN_HAND, pos(w),
                    new BlockHitResult(new Vec3(pos(w).m_123341_() + 0.5, pos(w).m_123342_() + 0.5, pos(w).m_123343_() + 0.5), Direction.UP, pos(w), false)));
            case "use" -> { // an empty hand uses nothing
                ItemStack held = p.m_21120_(InteractionHand.MAIN_HAND);
                // No RightClickItem event is posted, and the returned stack is never put in the
                // hand, unlike the game's item use.
                if (!held.m_41619_()) held.m_41682_(p.m_9236_(), p, InteractionHand.MAIN_HAND);
            }
            case "toss" -> p.m_182294_(true);
            case "hurt" -> p.m_6469_(damage(p, w.length > 2 ? w[2] : "minecraft:generic"), Float.parseFloat(w[1]));
            case "fall" -> p.m_142535_(Float.parseFloat(w[1]), 1.0F, p.m_269291_().m_268989_());
            case "sleep" -> {
                p.m_5802_(p.m_20183_());
                for (int i = 0; i < 200 && p.m_5803_(); i++) host.tick();
            }
            case "respawn" -> host.respawn();
            default -> p.f_8906_.m_7388_(line); // chat
        }
        return true;
    }

    private static BlockPos pos(String[] w) {
        return new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
    }

    private static DamageSource damage(ServerPlayer p, String id) {
        ResourceLocation loc = ResourceLocation.m_135820_(id.contains(":") ? id : "minecraft:" + id);
        return new DamageSource(p.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(ResourceKey.m_135785_(Registries.f_268580_, loc)));
    }

    /** The player breaks a block: BreakEvent first, the block goes only when it is not cancelled. */
    private static void breakBlock(ServerPlayer p, BlockPos pos) {
        ServerLevel level = p.m_284548_();
        BlockState state = level.m_8055_(pos);
        if (!MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, p)))
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** The player places a block: set, setPlacedBy, then EntityPlaceEvent; a cancelled placement is put back, as Forge does. */
    private static void place(ServerPlayer p, BlockPos pos, BlockState state) {
        ServerLevel level = p.m_284548_();
        BlockSnapshot snapshot = BlockSnapshot.create(level.m_46472_(), level, pos);
        BlockState old = level.m_8055_(pos);
        level.m_7731_(pos, state, 3);
        state.m_60734_().m_6402_(level, pos, state, p, p.m_21120_(InteractionHand.MAIN_HAND)); // setPlacedBy: a door's upper half, a bed's head
        // The block below is passed as the one placed against, where Forge uses the block on the
        // clicked face, and the held stack is not used up.
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(snapshot, level.m_8055_(pos.m_7495_()), p)))
            level.m_7731_(pos, old, 3);
    }
}
