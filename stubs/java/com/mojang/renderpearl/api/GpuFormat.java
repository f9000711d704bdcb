// Stand-in for Minecraft's render API (Minecraft is not served by any registry here).
package com.mojang.renderpearl.api;

public enum GpuFormat {
	RGBA8_UNORM,
	D32_FLOAT
}
