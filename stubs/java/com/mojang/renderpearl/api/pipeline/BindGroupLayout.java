// Stand-in for Minecraft's bind group layout (Minecraft is not served by any registry here): the
// uniforms that a pipeline's shaders declare.
package com.mojang.renderpearl.api.pipeline;

import java.util.LinkedHashMap;
import java.util.Map;

public record BindGroupLayout(Map<String, UniformType> uniforms) {
	public static Builder builder() {
		return new Builder();
	}

	public static final class Builder {
		private final Map<String, UniformType> uniforms = new LinkedHashMap<>();

		public Builder withUniform(String name, UniformType type) {
			this.uniforms.put(name, type);
			return this;
		}

		public BindGroupLayout build() {
			return new BindGroupLayout(Map.copyOf(this.uniforms));
		}
	}
}
