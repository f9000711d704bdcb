// Stand-in for Minecraft's ResourceManagerReloadListener (Minecraft is not served by any registry here).
package net.minecraft.server.packs.resources;

@FunctionalInterface
public interface ResourceManagerReloadListener {
	void onResourceManagerReload(ResourceManager resourceManager);
}
