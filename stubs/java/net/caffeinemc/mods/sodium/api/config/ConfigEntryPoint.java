// Stand-in for Sodium's config API (Sodium is not served by any registry here).
package net.caffeinemc.mods.sodium.api.config;

import net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder;

public interface ConfigEntryPoint {
	void registerConfigEarly(ConfigBuilder builder);

	void registerConfigLate(ConfigBuilder builder);
}
