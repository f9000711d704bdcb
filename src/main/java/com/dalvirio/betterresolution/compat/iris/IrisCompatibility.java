/*
 * Decides at startup whether scaling may run alongside Iris. Without Iris it returns true at once.
 * With Iris it loads the render-target class without initializing it, so the mixin plugin's
 * postApply can set depthTrackingPatched. It then returns that flag, logging the Iris version when
 * the flag is unset.
 */
package com.dalvirio.betterresolution.compat.iris;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class IrisCompatibility {
	static final String TARGET_CLASS = "net.irisshaders.iris.targets.RenderTargets";
	private static final Logger LOGGER = LoggerFactory.getLogger("BetterResolution");
	private static volatile boolean depthTrackingPatched;

	private IrisCompatibility() {
	}

	static void markDepthTrackingPatched() {
		depthTrackingPatched = true;
	}

	public static boolean initialize() {
		if (!FabricLoader.getInstance().isModLoaded("iris")) {
			return true;
		}

		// Loading the class applies the mixin, whose plugin marks the patch as present.
		try {
			Class.forName(TARGET_CLASS, false, IrisCompatibility.class.getClassLoader());
		} catch (ClassNotFoundException | LinkageError error) {
			// A load failure clears the flag even if it was already set, forcing a false result.
			depthTrackingPatched = false;
			LOGGER.warn("Could not load the Iris render-target integration.", error);
		}

		if (!depthTrackingPatched) {
			String irisVersion = FabricLoader.getInstance()
					.getModContainer("iris")
					.map(mod -> mod.getMetadata().getVersion().getFriendlyString())
					.orElse("unknown");
			LOGGER.warn(
					"Iris {} has an unsupported render-target integration. "
							+ "BetterResolution will use native resolution for this session. "
							+ "Saved settings have not changed.",
					irisVersion);
		}

		return depthTrackingPatched;
	}
}
