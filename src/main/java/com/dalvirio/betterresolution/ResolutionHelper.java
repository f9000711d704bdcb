package com.dalvirio.betterresolution;

import com.dalvirio.betterresolution.compat.iris.IrisCompatibility;
import com.dalvirio.betterresolution.config.BetterResolutionConfig;

/**
 * Central utility for resolving when BetterResolution should intercept framebuffer resizes
 * and computing scaled dimensions.
 */
public final class ResolutionHelper {
	/**
	 * Fixed once when the class is loaded; an unsupported Iris setup disables scaling for the
	 * whole session.
	 */
	private static final boolean SCALING_SUPPORTED = IrisCompatibility.initialize();

	private ResolutionHelper() {
	}

	/**
	 * Whether scaling is currently active (supported, config enabled and effective scale < 100%).
	 */
	public static boolean isScalingActive() {
		// With 100 or more percent there is nothing to downscale, so native resolution is used.
		return SCALING_SUPPORTED && BetterResolutionConfig.enabled
			&& BetterResolutionConfig.effectiveScalePercent() < 100;
	}

	/**
	 * The effective scale as a multiplier, e.g. {@code 0.65f} for a scale of 65.
	 */
	public static float getScaleFactor() {
		return BetterResolutionConfig.effectiveScalePercent() / 100.0f;
	}

	/**
	 * Scales a pixel dimension, ensuring a minimum of 1 pixel.
	 */
	public static int scale(int value) {
		if (!isScalingActive()) {
			return value;
		}

		// Rounds to the nearest pixel, never below 1: at 65 percent, 1920 becomes 1248 and 1 stays
		// 1.
		return Math.max(1, Math.round(value * getScaleFactor()));
	}

}
