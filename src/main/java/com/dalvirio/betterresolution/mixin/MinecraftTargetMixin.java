/*
 * Mixes the accessor interface into Minecraft, so code can cast a Minecraft instance to it and
 * read or swap its private mainRenderTarget field directly.
 */
package com.dalvirio.betterresolution.mixin;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.dalvirio.betterresolution.BetterResolutionMinecraftAccess;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(Minecraft.class)
public abstract class MinecraftTargetMixin implements BetterResolutionMinecraftAccess {
	@Shadow
	@Final
	@Mutable
	private RenderTarget mainRenderTarget;

	/**
	 * Exposes Minecraft#mainRenderTarget, which is final; @Mutable allows it
	 * to be replaced through the setter.
	 */
	@Override
	public RenderTarget betterresolution$getMainRenderTargetField() {
		return this.mainRenderTarget;
	}

	@Override
	public void betterresolution$setMainRenderTargetField(RenderTarget renderTarget) {
		// Only the field reference is reassigned; the previous target is not closed or released
		// here.
		this.mainRenderTarget = renderTarget;
	}
}
