// Stand-in for ModLauncher's class transformation: a java agent that applies the mod's mixins as classes load.
package standin;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

public class MixinAgent implements ClassFileTransformer {
    private static final String[] SKIP = {"java/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/asm/",
            "com/google/", "standin/", "org/junit/", "org/opentest4j/", "org/apache/maven/", "org/slf4j/"};
    private final IMixinTransformer transformer;
    private static String mods;

    private MixinAgent(IMixinTransformer transformer) { this.transformer = transformer; }

    public static void premain(String args, Instrumentation inst) throws ReflectiveOperationException {
        MixinBootstrap.init();
        Mixins.addConfiguration("returnbydeath.mixins.json");
        addInstalledModConfigs();
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        inst.addTransformer(new MixinAgent(MixinService.factory.createTransformer()));
    }

    /** Each installed mod's own mixin configuration (<id>.mixins.json), as its jar's MixinConfigs brings it, added once the mods
     *  are known: at the start (-Dmods), or when a test names them, which is still before the classes they target load. */
    private static synchronized boolean addInstalledModConfigs() {
        String now = System.getProperty("mods");
        if (now == null || now.equals(mods)) return false;
        mods = now;
        boolean added = false;
        for (String id : now.split(",")) {
            if (ClassLoader.getSystemResource(id.strip() + ".mixins.json") == null) continue;
            Mixins.addConfiguration(id.strip() + ".mixins.json");
            added = true;
        }
        return added;
    }

    /** Mixin takes up configurations added after it first mixed a class only at a new phase: it is told to look again
     *  (a configuration whose target has already loaded then fails, with its error in the log). */
    private void lookForNewConfigs() throws ReflectiveOperationException {
        Field processorField = transformer.getClass().getDeclaredField("processor");
        processorField.setAccessible(true);
        Object processor = processorField.get(transformer);
        Field mixed = processor.getClass().getDeclaredField("transformedCount");
        mixed.setAccessible(true);
        mixed.setInt(processor, 0);
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (name == null || loader == null) return null;
        for (String prefix : SKIP) if (name.startsWith(prefix)) return null;
        try {
            if (addInstalledModConfigs()) lookForNewConfigs();
            String dotted = name.replace('/', '.');
            byte[] out = transformer.transformClassBytes(dotted, dotted, bytes);
            return out == bytes ? null : out;
        } catch (Throwable t) {
            System.err.println("[Mixin] failed to transform " + name + ": " + t);
            t.printStackTrace();
            return null;
        }
    }
}
