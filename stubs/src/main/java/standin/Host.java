// Stand-in for the Forge launcher and the integrated game: loads the mod, runs server and client, and takes console lines.
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.storage.WritableLevelData;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

import java.io.*;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;

public class Host {
    public final Path gameDir;
    public final Minecraft client;
    public final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    public MinecraftServer server;
    public ServerPlayer player;

    private Host(Path gameDir) {
        this.gameDir = gameDir;
        this.client = new Minecraft();
    }

    private static Host loaded;

    /** Loads the mod the way FML does, then opens the world in gameDir/world and lets the first player join. */
    public static Host start(Path gameDir, String playerName) throws IOException, ReflectiveOperationException {
        return load(gameDir).open(gameDir.resolve("world"), playerName);
    }

    /** The game's bootstrap and FML's mod loading, once per process as in the game. */
    public static synchronized Host load(Path gameDir) throws IOException, ReflectiveOperationException {
        if (loaded != null) return loaded;
        Host host = new Host(gameDir);
        Class.forName(Blocks.class.getName()); // the game's bootstrap: vanilla blocks, block entities, entities, effects, items
        Class.forName(BlockEntityType.class.getName());
        Class.forName(EntityType.class.getName());
        Class.forName(MobEffects.class.getName());
        Class.forName(net.minecraft.world.item.Items.class.getName());
        ModList.get().add("minecraft");
        ModList.get().add("forge");
        for (String id : System.getProperty("mods", "").split(",")) if (!id.isBlank()) ModList.get().add(id.strip()); // the installed mods (-Dmods=a,b)
        URL modsToml = Host.class.getClassLoader().getResource("META-INF/mods.toml");
        Config toml = new TomlParser().parse(modsToml.openStream());
        // Only the first [[mods]] entry is loaded, unlike Forge, which loads every mod the file
        // lists.
        String modId = toml.<List<Config>>get("mods").get(0).get("modId");
        ModList.get().add(modId);
        host.loadMod(modId, modsToml);
        host.loadConfigs();
        return loaded = host;
    }

    /** Opens (or creates) a world folder as the integrated server, and the first player joins. */
    public Host open(Path worldDir, String playerName) {
        server = new MinecraftServer(worldDir);
        server.m_129892_(); // builds the commands: RegisterCommandsEvent
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        server.m_6846_().m_11253_(join(playerName).m_36316_()); // the host's owner is an operator; who joins later is not
        return this;
    }

    /** Constructs the @Mod class, registers the @Mod.EventBusSubscriber classes and fires the mod-bus events. */
    private void loadMod(String modId, URL modsToml) throws IOException, ReflectiveOperationException {
        String mixinPackage = "com/example/returnbydeath/mixin/";
        Class<?> modClass = null;
        List<Map.Entry<Class<?>, AnnotationNode>> subscribers = new ArrayList<>();
        for (Map.Entry<String, byte[]> entry : modClasses(modsToml).entrySet()) {
            if (entry.getKey().startsWith(mixinPackage)) continue; // mixin classes are never loaded directly
            ClassNode node = new ClassNode();
            new ClassReader(entry.getValue()).accept(node, ClassReader.SKIP_CODE);
            if (node.visibleAnnotations == null) continue;
            for (AnnotationNode a : node.visibleAnnotations) {
                if (a.desc.equals(Type.getDescriptor(Mod.class))) modClass = Class.forName(node.name.replace('/', '.'));
                if (a.desc.equals(Type.getDescriptor(Mod.EventBusSubscriber.class)))
                    subscribers.add(Map.entry(Class.forName(node.name.replace('/', '.')), a));
            }
        }
        ModLoadingContext.get().setActiveNamespace(modId);
        modClass.getConstructor().newInstance();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        for (Map.Entry<Class<?>, AnnotationNode> s : subscribers) {
            List<?> dists = (List<?>) value(s.getValue(), "value");
            if (dists != null && dists.stream().noneMatch(d -> ((String[]) d)[1].equals("CLIENT"))) continue;
            Object owner = value(s.getValue(), "modid"); // a stand-in mod's listeners only when it is installed
            if (owner != null && !ModList.get().isLoaded((String) owner)) continue;
            String[] bus = (String[]) value(s.getValue(), "bus");
            (bus != null && bus[1].equals("MOD") ? modBus : MinecraftForge.EVENT_BUS).register(s.getKey());
        }
        // Only these six registries get a RegisterEvent, in this order, unlike Forge, which fires
        // one for every registry.
        for (var registry : List.of(ForgeRegistries.BLOCKS, ForgeRegistries.SOUND_EVENTS, ForgeRegistries.PARTICLE_TYPES, ForgeRegistries.ENTITY_TYPES, ForgeRegistries.ITEMS, ForgeRegistries.BLOCK_ENTITY_TYPES))
            modBus.post(new RegisterEvent(registry.getRegistryKey()));
        RegisterParticleProvidersEvent particles = new RegisterParticleProvidersEvent();
        modBus.post(particles);
        particles.spriteSets.forEach((type, registration) -> registerParticle(type, registration));
        RegisterShadersEvent shaders = new RegisterShadersEvent(this::resource);
        modBus.post(shaders);
        shaders.shaders.forEach((shader, onLoaded) -> onLoaded.accept(shader));
        EntityRenderersEvent.RegisterLayerDefinitions layers = new EntityRenderersEvent.RegisterLayerDefinitions();
        modBus.post(layers);
        Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>();
        layers.layerDefinitions.forEach((layer, supplier) -> roots.put(layer, supplier.get()));
        EntityRenderersEvent.RegisterRenderers rendererEvent = new EntityRenderersEvent.RegisterRenderers();
        modBus.post(rendererEvent);
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(new EntityModelSet(roots));
        rendererEvent.renderers.forEach((type, provider) -> renderers.put(type, provider.m_174009_(context)));
        // The contents event is fired for one tab only, unlike the game, which fires it for every
        // creative tab.
        modBus.post(new BuildCreativeModeTabContentsEvent(CreativeModeTabs.f_256869_));
        // FMLCommonSetupEvent and FMLClientSetupEvent are never fired, unlike Forge, which fires
        // both before load completes.
        modBus.post(new FMLLoadCompleteEvent());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void registerParticle(ParticleType type, Object registration) {
        client.f_91061_.m_107378_(type, (net.minecraft.client.particle.ParticleEngine.SpriteParticleRegistration) registration);
    }

    private Optional<Resource> resource(ResourceLocation location) {
        String path = "assets/" + location.m_135827_() + "/" + location.m_135815_();
        return Host.class.getClassLoader().getResource(path) == null ? Optional.empty()
                : Optional.of(new Resource());
    }

    private static Object value(AnnotationNode a, String name) {
        for (int i = 0; a.values != null && i < a.values.size(); i += 2) if (a.values.get(i).equals(name)) return a.values.get(i + 1);
        return null;
    }

    /** The class files beside the mod's META-INF/mods.toml (a folder or a jar): the mod's and the stand-in mods'. */
    private static Map<String, byte[]> modClasses(URL modsToml) throws IOException {
        Map<String, byte[]> classes = new TreeMap<>();
        URI root = URI.create(modsToml.toString().replaceFirst("META-INF/mods\\.toml$", ""));
        FileSystem jar = root.getScheme().equals("jar") ? FileSystems.newFileSystem(root, Map.of()) : null;
        try (Stream<Path> files = Files.walk(Path.of(root))) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = Path.of(root).relativize(p).toString().replace('\\', '/');
                if (!name.matches("(net/minecraft(forge)?|com/mojang|standin|org|META-INF)/.*")) classes.put(name, Files.readAllBytes(p));
            }
        } finally {
            if (jar != null) jar.close();
        }
        return classes;
    }

    /** Each registered config reads config/<file name>, written with the defaults when it is missing. */
    private void loadConfigs() throws IOException {
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            // Every config type, server configs included, is read from gameDir/config, unlike
            // Forge, which keeps server configs in the world's serverconfig folder.
            Path file = gameDir.resolve("config").resolve(config.getFileName());
            if (!Files.isRegularFile(file)) { // Forge writes the defaults, with their comments, on the first start
                Files.createDirectories(file.getParent());
                new TomlWriter().write(config.getSpec().defaults, file, WritingMode.REPLACE);
            }
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                config.getSpec().acceptConfig(new TomlParser().parse(reader));
            }
        }
    }

    /** A player logs in, and the client follows them. */
    public ServerPlayer join(String name) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer p = new ServerPlayer(server, server.m_129783_(), profile);
        server.m_6846_().m_11261_(p);
        switchTo(p);
        return p;
    }

    /** The current player becomes p: the client shows p's level. */
    public void switchTo(ServerPlayer p) {
        player = p;
        ClientLevel level = new ClientLevel((WritableLevelData) p.m_9236_().m_6106_(), p.m_9236_().m_46472_(), server.m_206579_());
        client.m_91156_(level);
        LocalPlayer local = new LocalPlayer(level, p.m_36316_());
        client.f_91074_ = local;
        level.m_7967_(local);
        syncClient();
    }

    private void syncClient() {
        LocalPlayer local = client.f_91074_;
        if (local == null || player == null) return;
        local.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
        local.gameMode = player.m_5833_() ? GameType.SPECTATOR : player.m_7500_() ? GameType.CREATIVE : GameType.SURVIVAL;
    }

    /** A dead current player respawns (PlayerEvent.Clone, PlayerRespawnEvent) and the client follows the new player. */
    public void respawn() {
        if (player.m_21224_()) switchTo(server.m_6846_().m_11236_(player, false));
    }

    /** One game tick: the server, then the client (tick and frame). */
    public void tick() {
        server.m_5705_(() -> true);
        if (player != null && player.m_213877_()) { // dead: the client clicks respawn; moved: follow the new player object
            ServerPlayer current = server.m_6846_().m_11259_(player.m_20148_());
            if (current != null && current != player) switchTo(current);
            else if (player.m_21224_()) respawn();
        }
        syncClient();
        client.m_91398_();
        client.f_91063_.m_109093_(1.0F, System.nanoTime(), true);
    }

    public void tick(int ticks) { for (int i = 0; i < ticks; i++) tick(); }

    /** One console line, run on the server thread between ticks; false once the game should stop. */
    public boolean run(String line) {
        line = line.strip();
        if (line.isEmpty()) return true;
        try {
            return Console.run(this, line);
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            System.out.println("Error: wrong arguments for '" + line.split("\\s+")[0] + "' (see README)");
            return true;
        } catch (Exception e) {
            System.out.println("Error: " + e.getMessage());
            return true;
        }
    }

    /** The current player logs out; the client follows another player still online, or leaves the world. */
    public void leave() {
        server.m_6846_().m_11286_(player);
        if (server.m_6846_().m_11314_().isEmpty()) followNobody();
        else switchTo(server.m_6846_().m_11314_().get(0));
    }

    /** stop: ServerStoppingEvent, the players leave, everything is saved (LevelEvent.Save). */
    public void stop() {
        server.m_7041_();
        followNobody();
    }

    private void followNobody() {
        client.m_91152_(null); // the client leaves the world: no in-game screen stays open
        client.m_91156_(null);
        client.f_91074_ = null;
        player = null;
    }
}
