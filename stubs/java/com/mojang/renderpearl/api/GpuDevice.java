// Stand-in for Minecraft's render device (Minecraft is not served by any registry here): it draws
// nothing, and each pass prints what it would have drawn.
package com.mojang.renderpearl.api;

import com.mojang.renderpearl.api.commands.CommandEncoder;

public final class GpuDevice {
	public CommandEncoder createCommandEncoder() {
		return new CommandEncoder();
	}
}
