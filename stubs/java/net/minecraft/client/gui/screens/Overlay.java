// Stand-in for Minecraft's Overlay (Minecraft is not served by any registry here): a loading overlay.
package net.minecraft.client.gui.screens;

/**
 * Concrete and empty, unlike Minecraft's abstract Overlay.
 */
public class Overlay {
}
