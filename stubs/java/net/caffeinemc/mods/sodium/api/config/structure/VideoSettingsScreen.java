// Stand-in for Sodium's video settings screen (Sodium is not served by any registry here): it
// collects the config API users' options and lets the typed client show, set and apply them.
package net.caffeinemc.mods.sodium.api.config.structure;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.caffeinemc.mods.sodium.api.config.ConfigEntryPoint;
import net.caffeinemc.mods.sodium.api.config.ConfigState;
import net.caffeinemc.mods.sodium.api.config.StorageEventHandler;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.resources.Identifier;

public final class VideoSettingsScreen implements ConfigState {
	private final List<ModOptionsBuilder> modOptions;
	private final Map<String, OptionBuilder<?>> options = new LinkedHashMap<>();

	public VideoSettingsScreen() {
		ConfigBuilder builder = new ConfigBuilder();
		List<ConfigEntryPoint> users = FabricLoader.getInstance().getEntrypoints("sodium:config_api_user", ConfigEntryPoint.class);
		users.forEach(user -> user.registerConfigEarly(builder));
		users.forEach(user -> user.registerConfigLate(builder));
		this.modOptions = builder.modOptions;
		for (ModOptionsBuilder mod : this.modOptions) {
			for (OptionPageBuilder page : mod.pages) {
				for (OptionGroupBuilder group : page.groups) {
					for (OptionBuilder<?> option : group.options) {
						option.load();
						this.options.put(option.id.toString(), option);
					}
				}
			}
		}
		this.updateEnabled(null);
	}

	@Override
	public boolean readBooleanOption(Identifier id) {
		return (Boolean) this.options.get(id.toString()).pendingValue;
	}

	/**
	 * Evaluates the enabled rules that depend on the changed option, or all of them for null.
	 */
	private void updateEnabled(Identifier changed) {
		for (OptionBuilder<?> option : this.options.values()) {
			if (changed == null || option.dependencies.contains(changed)) {
				option.enabled = option.enabledProvider.apply(this);
			}
		}
	}

	public void command(String[] words) {
		switch (words[0]) {
			case "video" -> this.show();
			case "set" -> this.set(words[1], words[2]);
			default -> this.apply();
		}
	}

	/**
	 * Sodium draws these pages, groups and options as widgets on its screen. This stub prints them
	 * as text lines instead.
	 */
	private void show() {
		for (ModOptionsBuilder mod : this.modOptions) {
			System.out.println("mod " + mod.name + " (icon " + mod.icon + ")");
			for (OptionPageBuilder page : mod.pages) {
				for (OptionGroupBuilder group : page.groups) {
					System.out.println("page " + page.name.getString() + ", group " + group.name.getString());
					for (OptionBuilder<?> option : group.options) {
						System.out.println("option " + option.id + " \"" + option.name.getString() + "\" = "
							+ option.shownValue() + (option.enabled ? ", enabled" : ", disabled"));
					}
				}
			}
		}
	}

	private void set(String id, String value) {
		OptionBuilder<?> option = this.options.get(id);
		if (option == null) {
			System.out.println("refused: no option " + id);
		} else if (!option.enabled) {
			System.out.println("refused: " + id + " is disabled");
		} else {
			try {
				option.setPending(value);
			} catch (IllegalArgumentException error) {
				System.out.println("refused: " + id + " can't take " + value);
				return;
			}
			this.updateEnabled(option.id);
			System.out.println("pending: " + id + " = " + option.shownValue());
		}
	}

	/**
	 * Commits the changed options, runs each of their storage handlers once, then the flag hooks
	 * whose flags the changed options carry.
	 */
	private void apply() {
		Set<StorageEventHandler> storageHandlers = new LinkedHashSet<>();
		Set<Identifier> flags = new LinkedHashSet<>();
		for (OptionBuilder<?> option : this.options.values()) {
			if (option.commit()) {
				if (option.storageHandler != null) {
					storageHandlers.add(option.storageHandler);
				}
				flags.addAll(option.flags);
			}
		}
		storageHandlers.forEach(StorageEventHandler::afterSave);
		for (ModOptionsBuilder mod : this.modOptions) {
			for (ModOptionsBuilder.FlagHook hook : mod.flagHooks) {
				if (!Collections.disjoint(hook.flags(), flags)) {
					hook.hook().accept(this, flags);
				}
			}
		}
		System.out.println("applied, flags " + flags);
	}
}
