// Stand-in for Minecraft's PackType (Minecraft is not served by any registry here).
package net.minecraft.server.packs;

/**
 * Lacks Minecraft's SERVER_DATA constant.
 */
public enum PackType {
	CLIENT_RESOURCES
}
