/*
 * Lets tick code ask the game renderer to apply a queued resource reload.
 */
package com.dalvirio.betterresolution;

public interface BetterResolutionGameRendererAccess {
	void betterresolution$applyPendingResourceReload();
}
