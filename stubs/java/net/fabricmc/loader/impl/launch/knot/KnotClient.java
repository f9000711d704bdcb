// Stand-in for Fabric Loader's Knot launcher (Fabric Loader is not served by any registry here):
// bootstraps Mixin with its own service, adds the mods' mixin configs and starts the game through a
// class loader that runs every class through Mixin's transformer.
package net.fabricmc.loader.impl.launch.knot;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.impl.FabricLoaderImpl;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class KnotClient {
	private KnotClient() {
	}

	public static void main(String[] args) throws Throwable {
		Path gameDir = Path.of("");
		for (int i = 0; i + 1 < args.length; i++) {
			if (args[i].equals("--gameDir")) {
				gameDir = Path.of(args[i + 1]);
			}
		}

		// Folders named by -Dfabric.addMods come first, so that a mod there wins over the class path.
		List<URL> urls = new ArrayList<>();
		for (String entry : (System.getProperty("fabric.addMods", "") + File.pathSeparator
				+ System.getProperty("java.class.path")).split(File.pathSeparator)) {
			if (!entry.isBlank()) {
				urls.add(Path.of(entry).toUri().toURL());
			}
		}
		KnotClassLoader loader = new KnotClassLoader(urls.toArray(URL[]::new));
		MixinServiceKnot.gameLoader = loader;
		List<String> mixinConfigs = FabricLoaderImpl.INSTANCE.load(gameDir, loader);

		MixinBootstrap.init();
		MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
		mixinConfigs.forEach(Mixins::addConfiguration);
		// MixinExtras registers itself with the transformer, so that must exist first.
		loader.transformer = MixinServiceKnot.createTransformer();
		MixinExtrasBootstrap.init();
		MixinServiceKnot.enterDefaultPhase();

		Thread.currentThread().setContextClassLoader(loader);
		try {
			loader.loadClass("net.minecraft.client.Minecraft").getMethod("main", String[].class).invoke(null, (Object) args);
		} catch (InvocationTargetException error) {
			throw error.getCause();
		}
	}
}
