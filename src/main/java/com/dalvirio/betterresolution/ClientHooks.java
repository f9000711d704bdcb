package com.dalvirio.betterresolution;

import com.dalvirio.betterresolution.mixin.LevelRendererAccessor;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.SkyRenderer;

/**
 * Runtime hooks that rebuild resolution-dependent renderer objects after the
 * user changes a scaling setting.
 */
public final class ClientHooks {
	private ClientHooks() {
	}

	/**
	 * Registers a tick callback that consumes queued resource reloads in
	 * contexts where a full resize is safe.
	 */
	public static void registerResourceReloadApplyHook() {
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			if (!BetterResolutionReload.isReloadRequested()) {
				return;
			}
			// While scaling is active the game renderer applies the reload itself, and the flag is
			// left for it to consume.
			if (ResolutionHelper.isScalingActive()) {
				if (client.gameRenderer instanceof BetterResolutionGameRendererAccess access) {
					access.betterresolution$applyPendingResourceReload();
				}
				return;
			}

			// A resize only happens in-world, unpaused and with no overlay; otherwise the request
			// stays queued for a later tick.
			if (client.isPaused() || client.level == null || client.gui.overlay() != null) {
				return;
			}

			GameRenderer gameRenderer = client.gameRenderer;
			if (gameRenderer == null) {
				return;
			}

			int width = client.getWindow().getWidth();
			int height = client.getWindow().getHeight();
			// A minimized window reports zero size, and resizing to it would create empty targets.
			if (width <= 0 || height <= 0) {
				return;
			}

			// Consumed only after all checks pass, so a skipped tick never loses the request.
			if (!BetterResolutionReload.consumeReloadRequest()) {
				return;
			}

			gameRenderer.resize(width, height);
			if (client.levelRenderer instanceof LevelRendererAccessor accessor) {
				SkyRenderer skyRenderer = accessor.betterresolution$getSkyRenderer();
				if (skyRenderer != null) {
					// The sky renderer is closed and nulled so that it is rebuilt at the new
					// resolution.
					skyRenderer.close();
					accessor.betterresolution$setSkyRenderer(null);
				}
			}
		});
	}

	/**
	 * Called when the config is applied to force the renderers to recreate resources.
	 */
	public static void onConfigApplied() {
		Minecraft mc = Minecraft.getInstance();
		if (mc == null) {
			return;
		}

		// Deferred to the client thread because renderer objects are not touched from other
		// threads.
		mc.execute(() -> {
			BetterResolutionReload.requestReload();
			GameRenderer gameRenderer = mc.gameRenderer;
			if (gameRenderer == null || mc.levelRenderer == null) {
				return;
			}

			int width = mc.getWindow().getWidth();
			int height = mc.getWindow().getHeight();
			if (width <= 0 || height <= 0) {
				return;
			}

			gameRenderer.resize(width, height);
		});
	}
}
