// Stand-in for Minecraft's sampler cache (Minecraft is not served by any registry here).
package com.mojang.blaze3d.systems;

import com.mojang.renderpearl.api.textures.FilterMode;
import com.mojang.renderpearl.api.textures.GpuSampler;

public final class SamplerCache {
	public GpuSampler getClampToEdge(FilterMode filter) {
		return new GpuSampler(filter);
	}
}
