// Stand-in for Fabric Loader's implementation (Fabric Loader is not served by any registry here):
// the mods are the fabric.mod.json files that the game's class loader sees.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.ModMetadata;

public final class FabricLoaderImpl implements FabricLoader {
	public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

	private final List<Mod> mods = new ArrayList<>();
	private Path gameDir;
	private ClassLoader gameLoader;

	private record Mod(String id, JsonObject json) implements ModContainer, ModMetadata, Version {
		@Override
		public ModMetadata getMetadata() {
			return this;
		}

		@Override
		public Version getVersion() {
			return this;
		}

		@Override
		public String getFriendlyString() {
			return this.json.get("version").getAsString();
		}
	}

	private FabricLoaderImpl() {
	}

	/**
	 * Reads every fabric.mod.json on the game loader's own class path and returns the mixin
	 * configs that the mods name.
	 */
	public List<String> load(Path gameDir, URLClassLoader gameLoader) throws IOException {
		this.gameDir = gameDir;
		this.gameLoader = gameLoader;
		List<String> mixinConfigs = new ArrayList<>();
		for (URL url : Collections.list(gameLoader.findResources("fabric.mod.json"))) {
			try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
				JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
				this.mods.add(new Mod(json.get("id").getAsString(), json));
				if (json.has("mixins")) {
					json.getAsJsonArray("mixins").forEach(config -> mixinConfigs.add(config.getAsString()));
				}
			}
		}
		return mixinConfigs;
	}

	@Override
	public Path getConfigDir() {
		return this.gameDir.resolve("config");
	}

	@Override
	public boolean isModLoaded(String id) {
		return this.getModContainer(id).isPresent();
	}

	@Override
	public Optional<ModContainer> getModContainer(String id) {
		// Only mods whose fabric.mod.json was read by load are found here. Fabric Loader also
		// reports built-in mods such as minecraft, java and fabricloader.
		return this.mods.stream().filter(mod -> mod.id().equals(id)).<ModContainer>map(mod -> mod).findFirst();
	}

	@Override
	public <T> List<T> getEntrypoints(String key, Class<T> type) {
		List<T> entrypoints = new ArrayList<>();
		for (Mod mod : this.mods) {
			JsonObject declared = mod.json().getAsJsonObject("entrypoints");
			if (declared == null || !declared.has(key)) {
				continue;
			}
			// Each entry is read as a plain class name and built through its no-argument
			// constructor. Fabric Loader also accepts entries written as objects with an adapter
			// and a value, and references written as Class::member. This stub handles neither
			// form.
			for (JsonElement name : declared.getAsJsonArray(key)) {
				try {
					Class<?> entrypoint = Class.forName(name.getAsString(), true, this.gameLoader);
					entrypoints.add(type.cast(entrypoint.getDeclaredConstructor().newInstance()));
				} catch (ReflectiveOperationException error) {
					throw new IllegalStateException("Could not create entrypoint " + name + " of " + mod.id(), error);
				}
			}
		}
		return entrypoints;
	}
}
