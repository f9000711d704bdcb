// Stand-in for Minecraft's Component (Minecraft is not served by any registry here): plain text,
// since the stand-in client prints and draws no styles.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Component {
	private final String text;

	private Component(String text) {
		this.text = text;
	}

	public static Component literal(String text) {
		return new Component(text);
	}

	/**
	 * Formats are ignored here, unlike Minecraft, which applies them.
	 */
	public Component withStyle(ChatFormatting... formats) {
		return this;
	}

	public String getString() {
		return this.text;
	}
}
