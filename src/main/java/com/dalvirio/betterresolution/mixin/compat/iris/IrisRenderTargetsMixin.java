package com.dalvirio.betterresolution.mixin.compat.iris;

import com.mojang.renderpearl.api.textures.GpuTexture;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Iris 兼容 Mixin：深度缓冲版本未变但深度纹理已更换时，让 Iris 重新处理深度纹理。
 * <p>
 * 在 Iris 的 {@code resizeIfNeeded} 入口，检测当前记录的深度纹理是否
 * 与传入的 {@code newDepthTexture} 一致。若版本相同而纹理不一致，
 * 通过将 {@code cachedDepthBufferVersion} 人为偏移一个值，使后续版本比较失败。
 */
@Pseudo
@Mixin(targets = "net.irisshaders.iris.targets.RenderTargets", remap = false)
public abstract class IrisRenderTargetsMixin {

	/**
	 * Compared by reference against the incoming texture at the head of resizeIfNeeded, before the
	 * target method reads the cached version.
	 */
	@Shadow
	private GpuTexture currentDepthTexture;

	/**
	 * Written at method entry so the target's own version check sees a mismatch.
	 */
	@Shadow
	private int cachedDepthBufferVersion;

	/**
	 * 在 Iris {@code resizeIfNeeded} 方法入口处检查深度纹理版本与标识一致性。
	 * <p>
	 * 注入点必须恰好匹配一次（{@code require=1, expect=1, allow=1}）。
	 */
	@Inject(method = "resizeIfNeeded(ILcom/mojang/renderpearl/api/textures/GpuTexture;IILnet/irisshaders/iris/gl/texture/DepthBufferFormat;Lnet/irisshaders/iris/shaderpack/properties/PackDirectives;)Z", at = @At("HEAD"), require = 1, expect = 1, allow = 1)
	private void betterresolution$checkDepthTextureIdentity(
			int newDepthBufferVersion,
			GpuTexture newDepthTexture,
			int newWidth,
			int newHeight,
			@Coerce Object depthBufferFormat,
			@Coerce Object packDirectives,
			CallbackInfoReturnable<Boolean> cir
	) {
		// 如果深度缓冲版本与缓存相同（newDepthBufferVersion == cachedDepthBufferVersion），
		// 但当前记录的深度纹理已经不是 newDepthTexture（纹理已被更换），
		// 就强制将 cachedDepthBufferVersion 设为不同值，让后续比较失败。
		if (this.cachedDepthBufferVersion == newDepthBufferVersion && this.currentDepthTexture != newDepthTexture) {
			// Any value other than newDepthBufferVersion works here; subtracting one differs from
			// it for every int, since MIN_VALUE wraps to MAX_VALUE. The comparison is by
			// reference, so an equal but distinct texture object still forces the update.
			this.cachedDepthBufferVersion = newDepthBufferVersion - 1;
		}
	}
}
