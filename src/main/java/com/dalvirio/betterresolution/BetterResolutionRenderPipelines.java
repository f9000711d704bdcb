/*
 * Builds and registers three pipelines in the game's pipeline registry when the class is
 * initialized. All three draw the minecraft screen-quad vertex shader as triangles with the
 * default colour target. They differ only in location, fragment shader and bind-group layout, and
 * the smooth pipeline's layout binds two samplers instead of one.
 */
package com.dalvirio.betterresolution;

import com.mojang.renderpearl.api.pipeline.BindGroupLayout;
import com.mojang.renderpearl.api.pipeline.ColorTargetState;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.pipeline.UniformType;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public final class BetterResolutionRenderPipelines {
	private static final BindGroupLayout IN_SAMPLER = BindGroupLayout.builder()
		.withUniform("InSampler", UniformType.COMBINED_IMAGE_SAMPLER)
		.build();
	/**
	 * Used only by SMOOTH_BLIT, whose fragment shader samples an edge-info texture next to the
	 * input.
	 */
	private static final BindGroupLayout IN_AND_EDGE_INFO_SAMPLERS = BindGroupLayout.builder()
		.withUniform("InSampler", UniformType.COMBINED_IMAGE_SAMPLER)
		.withUniform("EdgeInfoSampler", UniformType.COMBINED_IMAGE_SAMPLER)
		.build();

	public static final RenderPipeline SHARP_BLIT =
		postPipeline("pipeline/sharp_blit", "core/sharp_upscale", IN_SAMPLER);
	public static final RenderPipeline EDGE_INFO =
		postPipeline("pipeline/edge_info", "core/edge_info", IN_SAMPLER);
	public static final RenderPipeline SMOOTH_BLIT =
		postPipeline("pipeline/smooth_blit", "core/smooth_upscale", IN_AND_EDGE_INFO_SAMPLERS);

	private static RenderPipeline postPipeline(
		String location,
		String fragmentShader,
		BindGroupLayout bindGroupLayout
	) {
		// Each call registers a new pipeline, so the static fields must be initialized only once,
		// which class initialization guarantees.
		return RenderPipelines.register(RenderPipeline.builder()
			.withLocation(id(location))
			.withVertexShader(Identifier.fromNamespaceAndPath("minecraft", "core/screenquad"))
			.withFragmentShader(id(fragmentShader))
			.withBindGroupLayout(bindGroupLayout)
			.withPrimitiveTopology(PrimitiveTopology.TRIANGLES)
			.withColorTargetState(ColorTargetState.DEFAULT)
			.build());
	}

	/**
	 * The body is empty: calling it forces class initialization, which runs the field initializers
	 * above and registers the pipelines.
	 */
	public static void initialize() {
	}

	private static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath("betterresolution", path);
	}

	private BetterResolutionRenderPipelines() {
	}
}
