// Stand-in for Minecraft's render pipeline (Minecraft is not served by any registry here).
package com.mojang.renderpearl.api.pipeline;

import net.minecraft.resources.Identifier;

public record RenderPipeline(Identifier location, Identifier vertexShader, Identifier fragmentShader,
		BindGroupLayout bindGroupLayout, PrimitiveTopology primitiveTopology, ColorTargetState colorTargetState) {
	public static Builder builder() {
		return new Builder();
	}

	public static final class Builder {
		private Identifier location;
		private Identifier vertexShader;
		private Identifier fragmentShader;
		private BindGroupLayout bindGroupLayout;
		private PrimitiveTopology primitiveTopology;
		private ColorTargetState colorTargetState;

		public Builder withLocation(Identifier location) {
			this.location = location;
			return this;
		}

		public Builder withVertexShader(Identifier vertexShader) {
			this.vertexShader = vertexShader;
			return this;
		}

		public Builder withFragmentShader(Identifier fragmentShader) {
			this.fragmentShader = fragmentShader;
			return this;
		}

		public Builder withBindGroupLayout(BindGroupLayout bindGroupLayout) {
			this.bindGroupLayout = bindGroupLayout;
			return this;
		}

		public Builder withPrimitiveTopology(PrimitiveTopology primitiveTopology) {
			this.primitiveTopology = primitiveTopology;
			return this;
		}

		public Builder withColorTargetState(ColorTargetState colorTargetState) {
			this.colorTargetState = colorTargetState;
			return this;
		}

		public RenderPipeline build() {
			return new RenderPipeline(this.location, this.vertexShader, this.fragmentShader,
				this.bindGroupLayout, this.primitiveTopology, this.colorTargetState);
		}
	}
}
