// Stand-in for Minecraft's ChatFormatting (Minecraft is not served by any registry here).
package net.minecraft;

/**
 * Ordinals differ from Minecraft's larger enum.
 */
public enum ChatFormatting {
	GREEN,
	AQUA,
	BLUE,
	DARK_PURPLE,
	LIGHT_PURPLE,
	BOLD
}
