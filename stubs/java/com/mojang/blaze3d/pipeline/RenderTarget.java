// Stand-in for Minecraft's RenderTarget (Minecraft is not served by any registry here): a colour
// and an optional depth texture, re-created on every resize; creating and destroying them prints
// a line each.
package com.mojang.blaze3d.pipeline;

import com.mojang.renderpearl.api.textures.GpuTexture;

public class RenderTarget {
	public int width;
	public int height;
	/**
	 * Counts the re-creations of the buffers; Iris compares it to notice a new depth buffer.
	 */
	public int depthBufferVersion;
	private final String label;
	private final boolean useDepth;
	private GpuTexture colorTexture;
	private GpuTexture depthTexture;

	protected RenderTarget(String label, boolean useDepth) {
		this.label = label;
		this.useDepth = useDepth;
	}

	public void resize(int width, int height) {
		this.destroyBuffers();
		this.createBuffers(width, height);
	}

	public void createBuffers(int width, int height) {
		this.width = width;
		this.height = height;
		this.colorTexture = new GpuTexture(this.label, width, height);
		this.depthTexture = this.useDepth ? new GpuTexture(this.label + " depth", width, height) : null;
		this.depthBufferVersion++;
		System.out.println("created " + this.colorTexture);
	}

	public void destroyBuffers() {
		if (this.colorTexture != null) {
			System.out.println("destroyed " + this.colorTexture);
		}
		this.colorTexture = null;
		this.depthTexture = null;
	}

	public GpuTexture getColorTextureView() {
		return this.colorTexture;
	}

	public GpuTexture getDepthTextureView() {
		return this.depthTexture;
	}
}
