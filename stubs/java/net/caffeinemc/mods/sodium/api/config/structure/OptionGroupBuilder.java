// Stand-in for Sodium's option group builder (Sodium is not served by any registry here).
package net.caffeinemc.mods.sodium.api.config.structure;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public final class OptionGroupBuilder {
	final List<OptionBuilder<?>> options = new ArrayList<>();
	Component name;

	OptionGroupBuilder() {
	}

	public OptionGroupBuilder setName(Component name) {
		this.name = name;
		return this;
	}

	public void addOption(OptionBuilder<?> option) {
		this.options.add(option);
	}
}
