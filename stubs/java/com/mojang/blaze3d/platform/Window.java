// Stand-in for Minecraft's Window (Minecraft is not served by any registry here): a size, which a
// minimized window reports as 0 x 0.
package com.mojang.blaze3d.platform;

public final class Window {
	private int width;
	private int height;

	public Window(int width, int height) {
		this.setSize(width, height);
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}
}
