// Stand-in for Minecraft's RenderPipelines (Minecraft is not served by any registry here): the
// game's pipelines that this project uses, and the registry that mods add theirs to.
package net.minecraft.client.renderer;

import com.mojang.renderpearl.api.pipeline.BindGroupLayout;
import com.mojang.renderpearl.api.pipeline.ColorTargetState;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.pipeline.UniformType;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

public final class RenderPipelines {
	private static final Set<RenderPipeline> REGISTERED = ConcurrentHashMap.newKeySet();

	public static final RenderPipeline SOLID = register(vanilla("pipeline/solid", "core/terrain", "Sampler0"));
	public static final RenderPipeline BLIT_DEPTH = register(vanilla("pipeline/blit_depth", "core/blit_depth", "InSampler"));

	private RenderPipelines() {
	}

	public static RenderPipeline register(RenderPipeline pipeline) {
		REGISTERED.add(pipeline);
		return pipeline;
	}

	public static boolean isRegistered(RenderPipeline pipeline) {
		return REGISTERED.contains(pipeline);
	}

	private static RenderPipeline vanilla(String location, String fragmentShader, String sampler) {
		return RenderPipeline.builder()
			.withLocation(Identifier.fromNamespaceAndPath("minecraft", location))
			.withVertexShader(Identifier.fromNamespaceAndPath("minecraft", "core/screenquad"))
			.withFragmentShader(Identifier.fromNamespaceAndPath("minecraft", fragmentShader))
			.withBindGroupLayout(BindGroupLayout.builder().withUniform(sampler, UniformType.COMBINED_IMAGE_SAMPLER).build())
			.withPrimitiveTopology(PrimitiveTopology.TRIANGLES)
			.withColorTargetState(ColorTargetState.DEFAULT)
			.build();
	}
}
