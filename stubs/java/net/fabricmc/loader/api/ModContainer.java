// Stand-in for Fabric Loader's ModContainer (Fabric Loader is not served by any registry here).
package net.fabricmc.loader.api;

import net.fabricmc.loader.api.metadata.ModMetadata;

public interface ModContainer {
	ModMetadata getMetadata();
}
