// Stand-in for Sodium's value formatters (Sodium is not served by any registry here).
package net.caffeinemc.mods.sodium.client.gui.options.control;

import net.minecraft.network.chat.Component;

public final class ControlValueFormatterImpls {
	private ControlValueFormatterImpls() {
	}

	public static ControlValueFormatter percentage() {
		return value -> Component.literal(value + "%");
	}
}
