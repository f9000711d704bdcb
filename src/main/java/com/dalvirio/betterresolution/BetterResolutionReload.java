package com.dalvirio.betterresolution;

public final class BetterResolutionReload {
	/**
	 * Volatile because reload listeners may set the flag off the client thread while the tick hook
	 * reads it.
	 */
	private static volatile boolean reloadRequested;

	private BetterResolutionReload() {
	}

	public static synchronized void requestReload() {
		reloadRequested = true;
	}

	public static boolean isReloadRequested() {
		return reloadRequested;
	}

	/**
	 * Synchronized with requestReload, so a request raised meanwhile is either consumed or kept.
	 */
	public static synchronized boolean consumeReloadRequest() {
		if (!reloadRequested) {
			return false;
		}
		reloadRequested = false;
		return true;
	}
}
