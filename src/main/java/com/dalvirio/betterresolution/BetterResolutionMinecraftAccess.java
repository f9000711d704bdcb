/*
 * Accessor contract for reading and replacing the main render target held by the Minecraft client
 * instance.
 */
package com.dalvirio.betterresolution;

import com.mojang.blaze3d.pipeline.RenderTarget;

public interface BetterResolutionMinecraftAccess {
	RenderTarget betterresolution$getMainRenderTargetField();

	void betterresolution$setMainRenderTargetField(RenderTarget renderTarget);
}
