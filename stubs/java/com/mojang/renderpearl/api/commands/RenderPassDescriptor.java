// Stand-in for Minecraft's render pass descriptor (Minecraft is not served by any registry here).
package com.mojang.renderpearl.api.commands;

import com.mojang.renderpearl.api.textures.GpuTexture;

import java.util.function.Supplier;

public record RenderPassDescriptor(Supplier<String> label, GpuTexture colorAttachment, GpuTexture depthAttachment) {
	public static Builder builder(Supplier<String> label) {
		return new Builder(label);
	}

	public static final class Builder {
		private final Supplier<String> label;
		private GpuTexture depthAttachment;

		private Builder(Supplier<String> label) {
			this.label = label;
		}

		public Builder withDepthAttachment(GpuTexture depthAttachment) {
			this.depthAttachment = depthAttachment;
			return this;
		}

		public RenderPassDescriptor build() {
			return new RenderPassDescriptor(this.label, null, this.depthAttachment);
		}
	}
}
