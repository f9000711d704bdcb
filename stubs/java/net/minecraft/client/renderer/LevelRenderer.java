// Stand-in for Minecraft's LevelRenderer (Minecraft is not served by any registry here): it draws
// the world as one pass into the target it is given. Where Iris is installed, it also hands Iris
// the depth texture of that target, as Iris's own hooks into the level render do.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.commands.RenderPassDescriptor;

import net.fabricmc.loader.api.FabricLoader;
import net.irisshaders.iris.gl.texture.DepthBufferFormat;
import net.irisshaders.iris.shaderpack.properties.PackDirectives;
import net.irisshaders.iris.targets.RenderTargets;
import net.minecraft.client.Minecraft;

public class LevelRenderer {
	private final Minecraft minecraft;
	private final RenderTargets irisRenderTargets;
	private final PackDirectives irisPackDirectives = new PackDirectives();
	private SkyRenderer skyRenderer;

	public LevelRenderer(Minecraft minecraft) {
		this.minecraft = minecraft;
		this.irisRenderTargets = FabricLoader.getInstance().isModLoaded("iris") ? new RenderTargets() : null;
	}

	public void resize(int width, int height) {
		System.out.println("level renderer resized to " + width + "x" + height);
	}

	public void renderLevel(RenderTarget target) {
		if (this.skyRenderer == null) {
			this.skyRenderer = new SkyRenderer();
		}
		if (this.irisRenderTargets != null && this.irisRenderTargets.resizeIfNeeded(
				this.minecraft.getMainRenderTarget().depthBufferVersion, target.getDepthTextureView(),
				target.width, target.height, DepthBufferFormat.DEPTH32F, this.irisPackDirectives)) {
			System.out.println("Iris re-processed the depth texture " + target.getDepthTextureView());
		}
		RenderPassDescriptor descriptor = new RenderPassDescriptor(() -> "World", target.getColorTextureView(), target.getDepthTextureView());
		try (RenderPass renderPass = RenderSystem.getDevice().createCommandEncoder().createRenderPass(descriptor)) {
			renderPass.setPipeline(RenderSystem.getCompiledPipeline(RenderPipelines.SOLID));
			renderPass.draw(3, 1, 0, 0);
		}
	}
}
