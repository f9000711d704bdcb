// Stand-in for Minecraft's GPU sampler (Minecraft is not served by any registry here).
package com.mojang.renderpearl.api.textures;

public record GpuSampler(FilterMode filter) {
}
