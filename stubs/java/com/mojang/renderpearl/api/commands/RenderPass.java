// Stand-in for Minecraft's render pass (Minecraft is not served by any registry here): a draw
// prints the pass, its pipeline, its target and the textures bound to its samplers.
package com.mojang.renderpearl.api.commands;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.textures.GpuSampler;
import com.mojang.renderpearl.api.textures.GpuTexture;

import java.util.Locale;
import java.util.StringJoiner;

public final class RenderPass implements AutoCloseable {
	private final RenderPassDescriptor descriptor;
	private final StringJoiner samplers = new StringJoiner(", ", " [", "]").setEmptyValue("");
	private RenderPipeline pipeline;

	RenderPass(RenderPassDescriptor descriptor) {
		this.descriptor = descriptor;
	}

	public void setPipeline(RenderPipeline pipeline) {
		this.pipeline = pipeline;
	}

	public void setUniform(String name, GpuTexture texture, GpuSampler sampler) {
		if (!this.pipeline.bindGroupLayout().uniforms().containsKey(name)) {
			throw new IllegalStateException(this.pipeline.location() + " declares no uniform " + name);
		}
		this.samplers.add(name + "=" + texture + " " + sampler.filter().name().toLowerCase(Locale.ROOT));
	}

	public void draw(int vertexCount, int instanceCount, int firstVertex, int firstInstance) {
		GpuTexture target = this.descriptor.colorAttachment() != null
			? this.descriptor.colorAttachment() : this.descriptor.depthAttachment();
		System.out.println("pass " + this.descriptor.label().get() + ": " + this.pipeline.location() + " -> " + target + this.samplers);
	}

	@Override
	public void close() {
	}
}
