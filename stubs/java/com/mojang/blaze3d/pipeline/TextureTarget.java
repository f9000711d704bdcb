// Stand-in for Minecraft's TextureTarget (Minecraft is not served by any registry here).
package com.mojang.blaze3d.pipeline;

import com.mojang.renderpearl.api.GpuFormat;

public class TextureTarget extends RenderTarget {
	public TextureTarget(String label, int width, int height, GpuFormat colorFormat, GpuFormat depthFormat) {
		super(label, depthFormat != null);
		this.createBuffers(width, height);
	}
}
