// Stand-in for Fabric Loader's Knot class loader (Fabric Loader is not served by any registry here):
// loads the game and the mods itself and passes each class through Mixin's transformer.
package net.fabricmc.loader.impl.launch.knot;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

final class KnotClassLoader extends URLClassLoader {
	/**
	 * The JDK, Mixin, ASM, MixinExtras, the libraries and the loader itself come from the parent.
	 */
	private static final String[] PARENT_FIRST = {
		"java.", "javax.", "jdk.", "sun.", "org.spongepowered.", "org.objectweb.asm.", "com.llamalad7.mixinextras.",
		"com.google.", "org.slf4j.", "net.fabricmc.loader."
	};

	IMixinTransformer transformer;

	static {
		registerAsParallelCapable();
	}

	KnotClassLoader(URL[] urls) {
		super(urls, KnotClassLoader.class.getClassLoader());
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		for (String prefix : PARENT_FIRST) {
			// Mixin's synthetic classes (the @ModifyArgs Args) are made for the game's loader.
			if (name.startsWith(prefix) && !name.startsWith("org.spongepowered.asm.synthetic.")) {
				return super.loadClass(name, resolve);
			}
		}
		synchronized (this.getClassLoadingLock(name)) {
			Class<?> type = this.findLoadedClass(name);
			if (type == null) {
				// Null bytes still go to the transformer, which makes Mixin's synthetic classes.
				byte[] bytes = this.transformer.transformClassBytes(name, name, this.readClass(name));
				if (bytes == null) {
					throw new ClassNotFoundException(name);
				}
				type = this.defineClass(name, bytes, 0, bytes.length);
			}
			if (resolve) {
				this.resolveClass(type);
			}
			return type;
		}
	}

	/**
	 * Child first, like the classes, so that a mod folder's resources win over the class path.
	 */
	@Override
	public URL getResource(String name) {
		URL url = this.findResource(name);
		return url != null ? url : super.getResource(name);
	}

	private byte[] readClass(String name) throws ClassNotFoundException {
		URL url = this.findResource(name.replace('.', '/') + ".class");
		if (url == null) {
			return null;
		}
		try (InputStream in = url.openStream()) {
			return in.readAllBytes();
		} catch (IOException error) {
			throw new ClassNotFoundException(name, error);
		}
	}
}
