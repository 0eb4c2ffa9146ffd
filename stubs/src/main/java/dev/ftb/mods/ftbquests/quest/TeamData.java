// Stand-in for FTB Quests' TeamData: the quests a player has completed, kept in <world>/ftbquests/data/<uuid>.snbt.
package dev.ftb.mods.ftbquests.quest;

import com.mojang.brigadier.arguments.StringArgumentType;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ftbquests")
public class TeamData {
    private static final Map<Path, TeamData> LOADED = new HashMap<>();
    private final Path file;
    public final Set<String> completed = new TreeSet<>();

    private TeamData(Path file) { this.file = file; reload(); }

    public static TeamData get(ServerPlayer player) {
        return LOADED.computeIfAbsent(player.f_8924_.m_129843_(LevelResource.f_78182_)
                .resolve("ftbquests/data/" + player.m_20148_() + ".snbt"), TeamData::new);
    }

    /** Reads the progress file again. */
    public void reload() {
        completed.clear();
        try {
            if (!Files.exists(file)) return;
            Matcher quest = Pattern.compile("\"([^\"]*)\"").matcher(Files.readString(file));
            while (quest.find()) completed.add(quest.group(1));
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    /** The player completes a quest; the progress file is written at once. */
    public void complete(String quest) {
        completed.add(quest);
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, completed.stream().map(q -> "\"" + q + "\"").collect(Collectors.joining(", ", "{completed: [", "]}")));
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    /** /ftbquests complete <quest>: the command's player completes it. */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("ftbquests").then(Commands.m_82127_("complete")
                .then(Commands.m_82129_("quest", StringArgumentType.greedyString()).executes(ctx -> {
                    get(ctx.getSource().m_81375_()).complete(StringArgumentType.getString(ctx, "quest"));
                    return 1;
                }))));
    }
}
