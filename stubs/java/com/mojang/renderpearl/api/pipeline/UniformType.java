// Stand-in for Minecraft's render API (Minecraft is not served by any registry here).
package com.mojang.renderpearl.api.pipeline;

public enum UniformType {
	COMBINED_IMAGE_SAMPLER
}
