// Stand-in for Sodium's option builders (Sodium is not served by any registry here): one option,
// its binding, its rules and the value pending on the video settings page.
package net.caffeinemc.mods.sodium.api.config.structure;

import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.caffeinemc.mods.sodium.api.config.ConfigState;
import net.caffeinemc.mods.sodium.api.config.StorageEventHandler;
import net.caffeinemc.mods.sodium.client.gui.options.control.ControlValueFormatter;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class OptionBuilder<V> {
	final Identifier id;
	private final Function<String, V> parser;
	private Consumer<V> setter;
	private Supplier<V> getter;
	private Function<V, Component> elementNameProvider = value -> Component.literal(String.valueOf(value));
	private int min = Integer.MIN_VALUE;
	private int max = Integer.MAX_VALUE;
	private int step = 1;
	Component name;
	StorageEventHandler storageHandler;
	Set<Identifier> flags = Set.of();
	Function<ConfigState, Boolean> enabledProvider = state -> true;
	Set<Identifier> dependencies = Set.of();
	V pendingValue;
	boolean enabled;

	OptionBuilder(Identifier id, Function<String, V> parser) {
		this.id = id;
		this.parser = parser;
	}

	public OptionBuilder<V> setName(Component name) {
		this.name = name;
		return this;
	}

	/**
	 * The typed page has no hover, so the tooltip is not shown.
	 */
	public OptionBuilder<V> setTooltip(Component tooltip) {
		return this;
	}

	/**
	 * The typed page has no reset button, so the default is not used.
	 */
	public OptionBuilder<V> setDefaultValue(V value) {
		return this;
	}

	public OptionBuilder<V> setBinding(Consumer<V> setter, Supplier<V> getter) {
		this.setter = setter;
		this.getter = getter;
		return this;
	}

	public OptionBuilder<V> setStorageHandler(StorageEventHandler storageHandler) {
		this.storageHandler = storageHandler;
		return this;
	}

	public OptionBuilder<V> setFlags(Identifier... flags) {
		this.flags = Set.of(flags);
		return this;
	}

	/**
	 * The rule is evaluated again whenever one of the dependencies changes its pending value.
	 */
	public OptionBuilder<V> setEnabledProvider(Function<ConfigState, Boolean> provider, Identifier... dependencies) {
		this.enabledProvider = provider;
		this.dependencies = Set.of(dependencies);
		return this;
	}

	public OptionBuilder<V> setElementNameProvider(Function<V, Component> provider) {
		this.elementNameProvider = provider;
		return this;
	}

	public OptionBuilder<V> setRange(int min, int max, int step) {
		this.min = min;
		this.max = max;
		this.step = step;
		return this;
	}

	public OptionBuilder<V> setValueFormatter(ControlValueFormatter formatter) {
		this.elementNameProvider = value -> formatter.format((Integer) value);
		return this;
	}

	String shownValue() {
		return this.elementNameProvider.apply(this.pendingValue).getString();
	}

	void load() {
		this.pendingValue = this.getter.get();
	}

	/**
	 * Throws IllegalArgumentException for a value that the option can't take.
	 */
	void setPending(String text) {
		V value = this.parser.apply(text);
		if (value instanceof Integer number && (number < this.min || number > this.max || (number - this.min) % this.step != 0)) {
			throw new IllegalArgumentException(text);
		}
		this.pendingValue = value;
	}

	/**
	 * Writes a changed pending value through the binding; returns whether it changed.
	 */
	boolean commit() {
		if (Objects.equals(this.pendingValue, this.getter.get())) {
			return false;
		}
		this.setter.accept(this.pendingValue);
		return true;
	}
}
