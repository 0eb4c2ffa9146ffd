/*
 * Handles using and describing a self-bound item. With a ServerPlayer on the side where
 * level.f_46443_ is false, the stack's tag is checked for an "RBD_OwnerId" that must match the
 * player's m_20148_ value. EventsHandler.tryAcceptBox then picks a BoxResult, and each case
 * answers the player with its own message. Only GRANTED changes anything: it may call m_41774_(1),
 * saves a checkpoint with EventsHandler.saveCheckpointNoReset and plays the AISHITERU sound. The
 * tooltip method reads "RBD_OwnerName" from the same tag.
 */
package com.example.returnbydeath.item;

import com.example.returnbydeath.EventsHandler;
import com.example.returnbydeath.ReturnByDeath;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class SatellasLoveItem extends Item {
    public SatellasLoveItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        
        // When level.f_46443_ is true or the player is not a ServerPlayer, no check runs and the
        // stack goes straight to the m_19090_ result at the end.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            // Self-bound: only the intended player may use this box
            CompoundTag tag = stack.m_41783_();
            // A stack with no tag, or whose tag lacks "RBD_OwnerId", is unbound, and any player
            // goes on to tryAcceptBox.
            if (tag != null && tag.m_128403_("RBD_OwnerId")) {
                if (!tag.m_128342_("RBD_OwnerId").equals(serverPlayer.m_20148_())) {
                    serverPlayer.m_213846_(Component.m_237113_("§5[Re:Zero] §oThis love is not meant for you."));
                    // A mismatch returns before tryAcceptBox, so a foreign player never reaches
                    // the checkpoint save.
                    return InteractionResultHolder.m_19100_(stack);
                }
            }
            // Determine the reason and provide contextual feedback
            EventsHandler.BoxResult result = EventsHandler.tryAcceptBox(serverPlayer);
            
            switch (result) {
                case GRANTED -> {
                    // m_41774_(1) is skipped when the player's f_35937_ flag is set, leaving the
                    // stack as it was.
                    if (!serverPlayer.m_150110_().f_35937_) {
                        stack.m_41774_(1);
                    }

                    // Save checkpoint WITHOUT resetting (this is a new save point, not a revive)
                    EventsHandler.saveCheckpointNoReset(serverPlayer);

                    serverPlayer.m_213846_(Component.m_237113_("§5[Re:Zero] Satella's love embraces you. §dReturn by Death §5is now yours."));
                    level.m_5594_(null, serverPlayer.m_20183_(), ReturnByDeath.AISHITERU.get(), SoundSource.PLAYERS, 0.8f, 1.0f);
                    return InteractionResultHolder.m_19090_(stack);
                }
                // Each case below only sends text and returns m_19100_, leaving the stack
                // untouched.
                case SINGLE_TAKEN -> {
                    serverPlayer.m_213846_(Component.m_237113_("§5[Re:Zero] §oSeems the love of the witch of envy was destined to someone else."));
                    return InteractionResultHolder.m_19100_(stack);
                }
                case ALL_HOLDER_GREEDY -> {
                    serverPlayer.m_213846_(Component.m_237113_("§5[Re:Zero] §oYou truly are a greedy one, despite all the love she gives you... you crave for more..."));
                    return InteractionResultHolder.m_19100_(stack);
                }
                case ALREADY_HOLDER -> {
                    serverPlayer.m_213846_(Component.m_237113_("§5[Re:Zero] Satella's love already dwells within you."));
                    return InteractionResultHolder.m_19100_(stack);
                }
            }
        }
        
        // Reached on the f_46443_ side, for a non-ServerPlayer, or for a BoxResult that none of
        // the cases above handles.
        return InteractionResultHolder.m_19090_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128441_("RBD_OwnerName")) {
            tooltip.add(Component.m_237113_("§7Belongs to " + tag.m_128461_("RBD_OwnerName")));
        }
        // These two lines are added for every stack, bound or not, after the optional owner line.
        tooltip.add(Component.m_237113_("§7Use to accept §dReturn by Death§7."));
        tooltip.add(Component.m_237113_("§8\"If you truly love me... then love everything about me.\""));
    }
}
