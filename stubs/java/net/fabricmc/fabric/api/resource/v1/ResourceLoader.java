// Stand-in for Fabric API's ResourceLoader (Fabric API is not served by any registry here).
package net.fabricmc.fabric.api.resource.v1;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

public final class ResourceLoader {
	private static final Map<PackType, ResourceLoader> LOADERS = new EnumMap<>(PackType.class);

	private final Map<Identifier, ResourceManagerReloadListener> listeners = new LinkedHashMap<>();

	public static synchronized ResourceLoader get(PackType type) {
		return LOADERS.computeIfAbsent(type, key -> new ResourceLoader());
	}

	public void registerReloadListener(Identifier id, ResourceManagerReloadListener listener) {
		this.listeners.put(id, listener);
	}

	/**
	 * The registered listeners in order, for the resource reload that calls them.
	 */
	public Iterable<ResourceManagerReloadListener> listeners() {
		return this.listeners.values();
	}
}
