/*
 * Sets up the client: loads the saved config, registers a resource reload listener and the tick
 * hook that applies queued reloads, then forces one config apply so renderers start at the
 * configured scale.
 */
package com.dalvirio.betterresolution;

import com.dalvirio.betterresolution.config.BetterResolutionConfig;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

/**
 * Client-side initialization for BetterResolution.
 */
public final class BetterResolutionClient implements ClientModInitializer {
	private static final String MOD_ID = "betterresolution";

	@Override
	public void onInitializeClient() {
		BetterResolutionConfig.load();
		registerResourceReloadHook();
		ClientHooks.registerResourceReloadApplyHook();
		ClientHooks.onConfigApplied();
	}

	private static void registerResourceReloadHook() {
		// The listener does nothing during the reload except flag BetterResolutionReload; the tick
		// hook decides when the flag is acted on.
		ResourceLoader.get(PackType.CLIENT_RESOURCES).registerReloadListener(
			Identifier.fromNamespaceAndPath(MOD_ID, "resource_reload"),
			(ResourceManagerReloadListener) resourceManager -> BetterResolutionReload.requestReload()
		);
	}
}
