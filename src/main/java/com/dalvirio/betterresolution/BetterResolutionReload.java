package com.dalvirio.betterresolution;

public final class BetterResolutionReload {
	/**
	 * Volatile because reload listeners may set the flag off the client thread while the tick hook
	 * reads it.
	 */
	private static volatile boolean reloadRequested;

	private BetterResolutionReload() {
	}

	public static void requestReload() {
		reloadRequested = true;
	}

	public static boolean isReloadRequested() {
		return reloadRequested;
	}

	/**
	 * Check-then-clear is not atomic; a request raised between the two steps is cleared without
	 * being seen.
	 */
	public static boolean consumeReloadRequest() {
		if (!reloadRequested) {
			return false;
		}
		reloadRequested = false;
		return true;
	}
}
