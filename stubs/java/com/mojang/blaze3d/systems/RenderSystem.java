// Stand-in for Minecraft's RenderSystem (Minecraft is not served by any registry here): compiling
// a pipeline reads its shader sources from the class path, where the real game compiles them.
package com.mojang.blaze3d.systems;

import com.mojang.renderpearl.api.GpuDevice;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public final class RenderSystem {
	private static final GpuDevice DEVICE = new GpuDevice();
	private static final SamplerCache SAMPLER_CACHE = new SamplerCache();
	private static final Set<RenderPipeline> COMPILED = ConcurrentHashMap.newKeySet();

	private RenderSystem() {
	}

	public static GpuDevice getDevice() {
		return DEVICE;
	}

	public static SamplerCache getSamplerCache() {
		return SAMPLER_CACHE;
	}

	/**
	 * Fails for a pipeline that was never registered, for a missing shader file and for a sampler
	 * that the fragment shader does not declare. The game's own shaders count as present.
	 */
	public static RenderPipeline getCompiledPipeline(RenderPipeline pipeline) {
		if (COMPILED.contains(pipeline)) {
			return pipeline;
		}
		if (!RenderPipelines.isRegistered(pipeline)) {
			throw new IllegalStateException("Pipeline " + pipeline.location() + " is not registered");
		}
		readShader(pipeline.vertexShader(), ".vsh");
		String fragment = readShader(pipeline.fragmentShader(), ".fsh");
		for (String sampler : pipeline.bindGroupLayout().uniforms().keySet()) {
			if (fragment != null && !fragment.contains("uniform sampler2D " + sampler + ";")) {
				throw new IllegalStateException(pipeline.fragmentShader() + " declares no sampler " + sampler);
			}
		}
		COMPILED.add(pipeline);
		return pipeline;
	}

	private static String readShader(Identifier shader, String extension) {
		if (shader.namespace().equals("minecraft")) {
			return null;
		}
		String path = "assets/" + shader.namespace() + "/shaders/" + shader.path() + extension;
		try (InputStream in = RenderSystem.class.getClassLoader().getResourceAsStream(path)) {
			if (in == null) {
				throw new IllegalStateException("Missing shader " + path);
			}
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException error) {
			throw new UncheckedIOException(error);
		}
	}

	/**
	 * The stand-in shaders take no uniform buffers, so there is nothing to bind.
	 */
	public static void bindDefaultUniforms(RenderPass renderPass) {
	}
}
