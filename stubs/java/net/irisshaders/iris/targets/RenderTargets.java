// Stand-in for Iris's RenderTargets (Iris is not served by any registry here): it keeps the depth
// texture that its passes read, and re-processes it when the depth buffer version changes.
package net.irisshaders.iris.targets;

import com.mojang.renderpearl.api.textures.GpuTexture;

import net.irisshaders.iris.gl.texture.DepthBufferFormat;
import net.irisshaders.iris.shaderpack.properties.PackDirectives;

public class RenderTargets {
	private GpuTexture currentDepthTexture;
	private int cachedDepthBufferVersion;

	/**
	 * Returns whether the depth texture was re-processed.
	 */
	public boolean resizeIfNeeded(int newDepthBufferVersion, GpuTexture newDepthTexture, int newWidth, int newHeight,
			DepthBufferFormat newDepthFormat, PackDirectives packDirectives) {
		// Iris also recreates targets on size or format changes.
		if (this.cachedDepthBufferVersion != newDepthBufferVersion) {
			this.cachedDepthBufferVersion = newDepthBufferVersion;
			this.currentDepthTexture = newDepthTexture;
			return true;
		}
		return false;
	}
}
