// Stand-in for Sodium's option page builder (Sodium is not served by any registry here).
package net.caffeinemc.mods.sodium.api.config.structure;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public final class OptionPageBuilder {
	final List<OptionGroupBuilder> groups = new ArrayList<>();
	Component name;

	OptionPageBuilder() {
	}

	public OptionPageBuilder setName(Component name) {
		this.name = name;
		return this;
	}

	public void addOptionGroup(OptionGroupBuilder group) {
		this.groups.add(group);
	}
}
