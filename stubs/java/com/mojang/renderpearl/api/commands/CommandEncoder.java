// Stand-in for Minecraft's command encoder (Minecraft is not served by any registry here).
package com.mojang.renderpearl.api.commands;

import com.mojang.renderpearl.api.textures.GpuTexture;

import java.util.Optional;
import java.util.function.Supplier;

public final class CommandEncoder {
	public RenderPass createRenderPass(Supplier<String> label, GpuTexture colorAttachment, Optional<Integer> clearColor) {
		return this.createRenderPass(new RenderPassDescriptor(label, colorAttachment, null));
	}

	public RenderPass createRenderPass(RenderPassDescriptor descriptor) {
		return new RenderPass(descriptor);
	}
}
