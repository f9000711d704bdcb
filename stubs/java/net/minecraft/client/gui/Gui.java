// Stand-in for Minecraft's Gui (Minecraft is not served by any registry here): the overlay shown over the game.
package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Overlay;

public final class Gui {
	private Overlay overlay;

	public Overlay overlay() {
		return this.overlay;
	}

	/**
	 * Minecraft keeps the overlay itself, not on Gui.
	 */
	public void setOverlay(Overlay overlay) {
		this.overlay = overlay;
	}
}
