package net.fabricmc.loader.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;

import net.bytebuddy.agent.ByteBuddyAgent;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/**
 * Stand-in for Fabric Loader's start, on the client side as in single play: reads fabric.mod.json from the
 * classpath, weaves the mixin configs it names with the real sponge-mixin into every class loaded afterwards,
 * then calls the main and the client entrypoints. Once per process, before any target class loads.
 */
public final class Launcher {
    private static boolean launched;

    public static synchronized void launch() throws Exception {
        if (launched) return;
        launched = true;
        ClassLoader loader = Launcher.class.getClassLoader();
        JsonObject mod = JsonParser.parseReader(new InputStreamReader(
                loader.getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)).getAsJsonObject();

        MixinBootstrap.init();
        // Only string entries are read here; fabric.mod.json also allows an object with config and
        // environment keys, and getAsString throws on one.
        for (JsonElement config : mod.getAsJsonArray("mixins")) Mixins.addConfiguration(config.getAsString());
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = ((LauncherMixinService) MixinService.getService()).createTransformer();
        ThreadLocal<Boolean> transforming = ThreadLocal.withInitial(() -> false);
        ByteBuddyAgent.install().addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader classLoader, String name, Class<?> redefined,
                    ProtectionDomain domain, byte[] bytes) {
                // Classes that the weaving itself loads are left as they are.
                if (classLoader == null || transforming.get()) return null;
                transforming.set(true);
                try {
                    return transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
                } catch (Throwable e) {
                    e.printStackTrace();
                    throw e;
                } finally {
                    transforming.set(false);
                }
            }
        });

        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        // Fabric Loader also accepts object entrypoints with an adapter and a value, and it runs
        // the entrypoints of every mod, not just those of the first fabric.mod.json found.
        for (JsonElement main : entrypoints.getAsJsonArray("main"))
            ((ModInitializer) create(loader, main)).onInitialize();
        for (JsonElement client : entrypoints.getAsJsonArray("client"))
            ((ClientModInitializer) create(loader, client)).onInitializeClient();
    }

    private static Object create(ClassLoader loader, JsonElement entrypoint) throws Exception {
        return loader.loadClass(entrypoint.getAsString()).getDeclaredConstructor().newInstance();
    }
}
