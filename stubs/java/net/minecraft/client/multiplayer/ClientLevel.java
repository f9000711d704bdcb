// Stand-in for Minecraft's ClientLevel (Minecraft is not served by any registry here): a joined world.
package net.minecraft.client.multiplayer;

public final class ClientLevel {
}
