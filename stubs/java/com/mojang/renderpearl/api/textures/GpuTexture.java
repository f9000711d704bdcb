// Stand-in for Minecraft's GPU texture (Minecraft is not served by any registry here): a label and
// a size, with no pixels.
package com.mojang.renderpearl.api.textures;

public final class GpuTexture {
	private final String label;
	private final int width;
	private final int height;

	public GpuTexture(String label, int width, int height) {
		this.label = label;
		this.width = width;
		this.height = height;
	}

	@Override
	public String toString() {
		return this.label + " " + this.width + "x" + this.height;
	}
}
