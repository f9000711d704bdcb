// Stand-in for Minecraft's ResourceManager (Minecraft is not served by any registry here): the
// resources themselves come from the class path.
package net.minecraft.server.packs.resources;

/**
 * Declares none of Minecraft's resource lookup methods.
 */
public interface ResourceManager {
}
