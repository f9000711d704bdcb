// Stand-in for Sodium's config builder (Sodium is not served by any registry here).
package net.caffeinemc.mods.sodium.api.config.structure;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class ConfigBuilder {
	final List<ModOptionsBuilder> modOptions = new ArrayList<>();

	public ModOptionsBuilder registerModOptions(String id) {
		ModOptionsBuilder options = new ModOptionsBuilder();
		this.modOptions.add(options);
		return options;
	}

	public OptionPageBuilder createOptionPage() {
		return new OptionPageBuilder();
	}

	public OptionGroupBuilder createOptionGroup() {
		return new OptionGroupBuilder();
	}

	public OptionBuilder<Boolean> createBooleanOption(Identifier id) {
		OptionBuilder<Boolean> option = new OptionBuilder<>(id, value -> switch (value) {
			case "true" -> true;
			case "false" -> false;
			default -> throw new IllegalArgumentException(value);
		});
		return option.setElementNameProvider(value -> Component.literal(value ? "On" : "Off"));
	}

	public <E extends Enum<E>> OptionBuilder<E> createEnumOption(Identifier id, Class<E> type) {
		return new OptionBuilder<>(id, value -> Enum.valueOf(type, value.toUpperCase(Locale.ROOT)));
	}

	public OptionBuilder<Integer> createIntegerOption(Identifier id) {
		return new OptionBuilder<>(id, Integer::valueOf);
	}
}
