// Stand-in for Minecraft's SkyRenderer (Minecraft is not served by any registry here): building
// and closing it prints a line each.
package net.minecraft.client.renderer;

public final class SkyRenderer implements AutoCloseable {
	public SkyRenderer() {
		System.out.println("sky renderer built");
	}

	@Override
	public void close() {
		System.out.println("sky renderer closed");
	}
}
