/*
 * Exposes LevelRenderer's private skyRenderer field through a getter and a setter, which
 * GameRendererMixin uses to close and clear the sky renderer.
 */
package com.dalvirio.betterresolution.mixin;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SkyRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(LevelRenderer.class)
public interface LevelRendererAccessor {
    @Accessor("skyRenderer")
    SkyRenderer betterresolution$getSkyRenderer();

    @Accessor("skyRenderer")
    void betterresolution$setSkyRenderer(SkyRenderer skyRenderer);
}
