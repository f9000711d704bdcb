// Stand-in for Sodium's mod options builder (Sodium is not served by any registry here).
package net.caffeinemc.mods.sodium.api.config.structure;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;

import net.caffeinemc.mods.sodium.api.config.ConfigState;
import net.minecraft.resources.Identifier;

public final class ModOptionsBuilder {
	record FlagHook(BiConsumer<ConfigState, Collection<Identifier>> hook, Set<Identifier> flags) {
	}

	final List<OptionPageBuilder> pages = new ArrayList<>();
	final List<FlagHook> flagHooks = new ArrayList<>();
	String name;
	Identifier icon;

	ModOptionsBuilder() {
	}

	public ModOptionsBuilder setName(String name) {
		this.name = name;
		return this;
	}

	public ModOptionsBuilder setNonTintedIcon(Identifier icon) {
		this.icon = icon;
		return this;
	}

	/**
	 * The hook runs after an apply that changed an option carrying one of these flags.
	 */
	public void registerFlagHook(BiConsumer<ConfigState, Collection<Identifier>> hook, Identifier... flags) {
		this.flagHooks.add(new FlagHook(hook, Set.of(flags)));
	}

	public void addPage(OptionPageBuilder page) {
		this.pages.add(page);
	}
}
