// Stand-in for Sodium's config API (Sodium is not served by any registry here): the options'
// pending values, as an enabled rule reads them.
package net.caffeinemc.mods.sodium.api.config;

import net.minecraft.resources.Identifier;

public interface ConfigState {
	boolean readBooleanOption(Identifier id);
}
