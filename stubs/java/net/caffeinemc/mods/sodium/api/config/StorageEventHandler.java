// Stand-in for Sodium's config API (Sodium is not served by any registry here).
package net.caffeinemc.mods.sodium.api.config;

@FunctionalInterface
public interface StorageEventHandler {
	void afterSave();
}
