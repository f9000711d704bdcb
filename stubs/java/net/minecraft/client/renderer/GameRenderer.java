// Stand-in for Minecraft's GameRenderer (Minecraft is not served by any registry here): the
// targets it owns, their resize, the level render and the post effects applied after it.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.renderpearl.api.GpuFormat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

public class GameRenderer implements AutoCloseable {
	private final Minecraft minecraft;
	private final RenderTarget mainRenderTarget;
	private final RenderTarget hud3DTarget;
	private final List<PostChain> appliedPostEffects = new ArrayList<>();

	public GameRenderer(Minecraft minecraft, RenderTarget mainRenderTarget) {
		this.minecraft = minecraft;
		this.mainRenderTarget = mainRenderTarget;
		this.hud3DTarget = new TextureTarget("hud_3d", mainRenderTarget.width, mainRenderTarget.height, GpuFormat.RGBA8_UNORM, GpuFormat.D32_FLOAT);
	}

	public void resize(int width, int height) {
		this.mainRenderTarget.resize(width, height);
		this.hud3DTarget.resize(width, height);
		this.minecraft.levelRenderer.resize(width, height);
	}

	public void renderLevel() {
		this.minecraft.levelRenderer.renderLevel(this.mainRenderTarget);
	}

	public void setPostEffect(boolean applied) {
		this.appliedPostEffects.clear();
		if (applied) {
			this.appliedPostEffects.add(new PostChain());
		}
	}

	@Override
	public void close() {
		this.hud3DTarget.destroyBuffers();
	}
}
