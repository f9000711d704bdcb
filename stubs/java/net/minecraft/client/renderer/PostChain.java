// Stand-in for Minecraft's PostChain (Minecraft is not served by any registry here): a post effect
// whose passes read the main target after the world is drawn.
package net.minecraft.client.renderer;

public final class PostChain {
}
