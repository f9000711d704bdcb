// Stand-in for Sodium's value formatter (Sodium is not served by any registry here).
package net.caffeinemc.mods.sodium.client.gui.options.control;

import net.minecraft.network.chat.Component;

@FunctionalInterface
public interface ControlValueFormatter {
	Component format(int value);
}
