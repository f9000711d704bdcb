/*
 * Renders the world into a separate, smaller offscreen target while resolution scaling is active,
 * then upscales it into the real main render target. The wrapped renderLevel swaps
 * mainRenderTarget to the world target, runs the original rendering, restores it, and then draws
 * the world target onto the main target. Drawing uses either one sharp pass or two smooth passes,
 * which go through an edge-info target. It also copies depth when post effects are applied.
 * updateTargets keeps the world, edge-info, HUD 3D and level renderer targets at the scaled size,
 * and caches the inputs so that unchanged frames skip the work. The level renderer's sky renderer
 * is closed and cleared when scaling toggles, when the world target is resized, when a pending
 * reload is applied, and on close.
 */
package com.dalvirio.betterresolution.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.GpuFormat;
import com.mojang.renderpearl.api.commands.CommandEncoder;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.commands.RenderPassDescriptor;
import com.mojang.renderpearl.api.textures.FilterMode;
import com.dalvirio.betterresolution.BetterResolutionGameRendererAccess;
import com.dalvirio.betterresolution.BetterResolutionReload;
import com.dalvirio.betterresolution.BetterResolutionRenderPipelines;
import com.dalvirio.betterresolution.ResolutionHelper;
import com.dalvirio.betterresolution.config.BetterResolutionConfig;
import com.dalvirio.betterresolution.config.BetterResolutionConfig.UpscaleMode;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.SkyRenderer;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Mixin(GameRenderer.class)
public abstract class GameRendererMixin implements BetterResolutionGameRendererAccess {
    @Shadow
    @Final
    private Minecraft minecraft;

    /**
     * Marked mutable because renderScaledWorld reassigns this final field to the world target for
     * the length of each scaled renderLevel call.
     */
    @Shadow
    @Mutable
    @Final
    private RenderTarget mainRenderTarget;

    /**
     * Resized to the scaled size both by the resize wrapper and by updateTargets, so it matches
     * the world target's size.
     */
    @Shadow
    @Final
    private RenderTarget hud3DTarget;

    /**
     * When this list is not empty after a scaled frame, the world target's depth is also copied
     * into the main target.
     */
    @Shadow
    @Final
    private List<PostChain> appliedPostEffects;

    /**
     * Offscreen color and depth target the world is drawn into while scaling is active. It is
     * created lazily by ensureWorldTarget, is null before the first scaled update and after close,
     * and is left in place when scaling turns off.
     */
    @Unique
    private TextureTarget betterresolution$worldTarget;

    /**
     * Color-only target that the edge-info pass writes and the smooth pass reads. It is kept only
     * in SMOOTH mode and destroyed by updateTargets in other modes.
     */
    @Unique
    private TextureTarget betterresolution$edgeInfoTarget;

    /**
     * Scaling state seen on the previous frame; a change triggers a sky renderer reset.
     */
    @Unique
    private boolean betterresolution$lastScalingActive;

    /**
     * The -1 defaults, together with the null mode below, mean that the first updateTargets call
     * can never match the cache.
     */
    @Unique
    private int betterresolution$cachedWindowWidth = -1;

    @Unique
    private int betterresolution$cachedWindowHeight = -1;

    @Unique
    private int betterresolution$cachedScalePercent = -1;

    @Unique
    private UpscaleMode betterresolution$cachedUpscaleMode;

    /**
     * Set once the LevelRenderer has been resized to a scaled size, either by the resize wrapper
     * or by updateTargets. The cache only hits while this is true.
     */
    @Unique
    private boolean betterresolution$levelTargetsReady;

    /**
     * Last size passed to LevelRenderer.resize, used to skip repeated resizes at the same size.
     */
    @Unique
    private int betterresolution$levelTargetWidth = -1;

    @Unique
    private int betterresolution$levelTargetHeight = -1;

    @ModifyArgs(
            method = "<init>",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/mojang/blaze3d/pipeline/TextureTarget;<init>(Ljava/lang/String;IILcom/mojang/renderpearl/api/GpuFormat;Lcom/mojang/renderpearl/api/GpuFormat;)V"
            )
    )
    private void betterresolution$sizeInitialHudDepth(Args args) {
        args.set(1, ResolutionHelper.scale((Integer) args.get(1)));
        args.set(2, ResolutionHelper.scale((Integer) args.get(2)));
    }

    @Inject(method = "<init>", at = @At("TAIL"))
    private void betterresolution$onInit(CallbackInfo ci) {
        // Runs at the constructor's tail so that mainRenderTarget exists before its size is read.
        // Seeding lastScalingActive here keeps the first frame from seeing a toggle and resetting
        // the sky.
        BetterResolutionRenderPipelines.initialize();
        this.betterresolution$lastScalingActive = ResolutionHelper.isScalingActive();
        this.betterresolution$updateTargets(this.mainRenderTarget.width, this.mainRenderTarget.height, this.betterresolution$lastScalingActive);
    }

    @WrapOperation(
            method = "resize(II)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/mojang/blaze3d/pipeline/RenderTarget;resize(II)V"
            ),
            require = 2,
            expect = 2,
            allow = 2
    )
    private void betterresolution$resizeRenderTarget(RenderTarget target, int width, int height, Operation<Void> original) {
        if (target == this.hud3DTarget) {
            original.call(target, ResolutionHelper.scale(width), ResolutionHelper.scale(height));
            return;
        }

        original.call(target, width, height);
    }

    @WrapOperation(
            method = "resize(II)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/renderer/LevelRenderer;resize(II)V"
            )
    )
    private void betterresolution$resizeLevelRenderer(LevelRenderer levelRenderer, int width, int height, Operation<Void> original) {
        int scaledWidth = ResolutionHelper.scale(width);
        int scaledHeight = ResolutionHelper.scale(height);
        original.call(levelRenderer, scaledWidth, scaledHeight);
        this.betterresolution$levelTargetWidth = scaledWidth;
        this.betterresolution$levelTargetHeight = scaledHeight;
        this.betterresolution$levelTargetsReady = true;
    }

    @Inject(method = "resize(II)V", at = @At("TAIL"))
    private void betterresolution$onResize(int width, int height, CallbackInfo ci) {
        // Runs after vanilla resize has finished. If the window size, percent and mode equal the
        // cached ones and the level targets are ready, nothing is resized.
        this.betterresolution$updateTargets(width, height, ResolutionHelper.isScalingActive());
    }

    @Override
    public void betterresolution$applyPendingResourceReload() {
        // Reload is deferred while paused, with no level, with an overlay showing, or while the
        // window has no area (minimised); the request stays pending until all of these clear.
        if (!BetterResolutionReload.isReloadRequested()
                || this.minecraft.isPaused()
                || this.minecraft.level == null
                || this.minecraft.gui.overlay() != null
                || this.minecraft.getWindow().getWidth() <= 0
                || this.minecraft.getWindow().getHeight() <= 0) {
            return;
        }

        // The check above only peeks at the request, so a deferred request stays pending; it is
        // consumed here only once every condition has passed.
        if (!BetterResolutionReload.consumeReloadRequest()) {
            return;
        }

        if (this.betterresolution$worldTarget != null) {
            // Passes the target's own width and height, so its size stays the same while its
            // resize path runs.
            this.betterresolution$worldTarget.resize(this.betterresolution$worldTarget.width, this.betterresolution$worldTarget.height);
        }

        this.betterresolution$resetSkyRenderer();
    }

    @WrapMethod(method = "renderLevel()V")
    private void betterresolution$renderScaledWorld(Operation<Void> original) {
        boolean scalingActive = ResolutionHelper.isScalingActive();
        if (scalingActive != this.betterresolution$lastScalingActive) {
            this.betterresolution$resetSkyRenderer();
            this.betterresolution$lastScalingActive = scalingActive;
        }

        RenderTarget restoreTarget = this.mainRenderTarget;
        // Target sizing always follows the real main target's size, captured before the swap.
        boolean targetsReady = this.betterresolution$updateTargets(restoreTarget.width, restoreTarget.height, scalingActive);
        // Without active scaling, usable window dimensions, or a world target, the frame renders
        // straight into the main target.
        if (!scalingActive || !targetsReady || this.betterresolution$worldTarget == null) {
            original.call();
            return;
        }

        this.mainRenderTarget = this.betterresolution$worldTarget;
        // The finally block restores the real target even if rendering throws, so mainRenderTarget
        // is never left pointing at the world target.
        try {
            original.call();
        } finally {
            this.mainRenderTarget = restoreTarget;
        }

        // Example: a 1920x1080 window at 50% renders the world into 960x540 and then fills the
        // 1920x1080 main target from it.
        this.betterresolution$blitWorldTo(restoreTarget);
        if (!this.appliedPostEffects.isEmpty()) {
            this.betterresolution$blitDepthTo(restoreTarget);
        }
    }

    @Inject(method = "close", at = @At("HEAD"))
    private void betterresolution$onClose(CallbackInfo ci) {
        // Injected at HEAD, so the sky renderer and both targets are released before vanilla close
        // runs.
        this.betterresolution$resetSkyRenderer();
        this.betterresolution$destroyWorldTarget();
        this.betterresolution$destroyEdgeInfoTarget();
    }

    @Unique
    private boolean betterresolution$updateTargets(int width, int height, boolean scalingActive) {
        if (width <= 0 || height <= 0) {
            return false;
        }

        int scalePercent = scalingActive ? BetterResolutionConfig.effectiveScalePercent() : 100;
        UpscaleMode upscaleMode = BetterResolutionConfig.upscaleMode;
        if (width == this.betterresolution$cachedWindowWidth
                && height == this.betterresolution$cachedWindowHeight
                && scalePercent == this.betterresolution$cachedScalePercent
                && upscaleMode == this.betterresolution$cachedUpscaleMode
                && this.betterresolution$levelTargetsReady) {
            return true;
        }

        // Example: width 1920 at 67% gives round(1286.4) = 1286. Math.max keeps tiny results at
        // least 1; for instance, width 1 at 10% rounds to 0 and becomes 1.
        int scaledWidth = Math.max(1, Math.round(width * (scalePercent / 100.0F)));
        int scaledHeight = Math.max(1, Math.round(height * (scalePercent / 100.0F)));

        if (scalingActive) {
            this.betterresolution$ensureWorldTarget(scaledWidth, scaledHeight);
            if (upscaleMode == UpscaleMode.SMOOTH) {
                this.betterresolution$ensureEdgeInfoTarget(scaledWidth, scaledHeight);
            } else {
                this.betterresolution$destroyEdgeInfoTarget();
            }
        }

        if (this.hud3DTarget.width != scaledWidth || this.hud3DTarget.height != scaledHeight) {
            this.hud3DTarget.resize(scaledWidth, scaledHeight);
        }

        LevelRenderer levelRenderer = this.minecraft.levelRenderer;
        // The level renderer can be null. In that case levelTargetsReady stays false, the cache
        // below cannot hit, and the resize is retried on the next call.
        if (levelRenderer != null && (!this.betterresolution$levelTargetsReady
                || this.betterresolution$levelTargetWidth != scaledWidth
                || this.betterresolution$levelTargetHeight != scaledHeight)) {
            levelRenderer.resize(scaledWidth, scaledHeight);
            this.betterresolution$levelTargetWidth = scaledWidth;
            this.betterresolution$levelTargetHeight = scaledHeight;
            this.betterresolution$levelTargetsReady = true;
        }

        // The cache is written even when the level renderer was skipped, because the ready flag
        // alone keeps the cache from hitting.
        this.betterresolution$cachedWindowWidth = width;
        this.betterresolution$cachedWindowHeight = height;
        this.betterresolution$cachedScalePercent = scalePercent;
        this.betterresolution$cachedUpscaleMode = upscaleMode;
        return true;
    }

    @Unique
    private void betterresolution$ensureWorldTarget(int width, int height) {
        if (this.betterresolution$worldTarget == null) {
            // The depth format is needed because blitDepthTo samples this target's depth texture.
            this.betterresolution$worldTarget = new TextureTarget("betterresolution_world", width, height, GpuFormat.RGBA8_UNORM, GpuFormat.D32_FLOAT);
            return;
        }

        if (this.betterresolution$worldTarget.width != width || this.betterresolution$worldTarget.height != height) {
            this.betterresolution$worldTarget.resize(width, height);
            this.betterresolution$resetSkyRenderer();
        }
    }

    @Unique
    private void betterresolution$ensureEdgeInfoTarget(int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }

        if (this.betterresolution$edgeInfoTarget == null) {
            // A null depth format makes this a color-only target.
            this.betterresolution$edgeInfoTarget = new TextureTarget("betterresolution_edge_info", width, height, GpuFormat.RGBA8_UNORM, null);
        } else if (this.betterresolution$edgeInfoTarget.width != width || this.betterresolution$edgeInfoTarget.height != height) {
            this.betterresolution$edgeInfoTarget.resize(width, height);
        }
    }

    @Unique
    private void betterresolution$destroyWorldTarget() {
        // The field is cleared after freeing the buffers, so a later ensure call builds a fresh
        // target and a repeated destroy does nothing.
        if (this.betterresolution$worldTarget != null) {
            this.betterresolution$worldTarget.destroyBuffers();
            this.betterresolution$worldTarget = null;
        }
    }

    @Unique
    private void betterresolution$destroyEdgeInfoTarget() {
        if (this.betterresolution$edgeInfoTarget != null) {
            this.betterresolution$edgeInfoTarget.destroyBuffers();
            this.betterresolution$edgeInfoTarget = null;
        }
    }

    @Unique
    private void betterresolution$resetSkyRenderer() {
        if (this.minecraft.levelRenderer == null) {
            return;
        }

        LevelRendererAccessor accessor = (LevelRendererAccessor) this.minecraft.levelRenderer;
        SkyRenderer skyRenderer = accessor.betterresolution$getSkyRenderer();
        if (skyRenderer != null) {
            skyRenderer.close();
            accessor.betterresolution$setSkyRenderer(null);
        }
    }

    @Unique
    private void betterresolution$blitWorldTo(RenderTarget target) {
        // The mode is read at blit time, after updateTargets has already matched the edge-info
        // target to it this frame.
        if (BetterResolutionConfig.upscaleMode == UpscaleMode.SMOOTH) {
            this.betterresolution$blitSmoothTo(this.betterresolution$worldTarget, target);
        } else {
            this.betterresolution$blitSharpTo(this.betterresolution$worldTarget, target);
        }
    }

    @Unique
    private void betterresolution$blitSharpTo(RenderTarget source, RenderTarget target) {
        CommandEncoder commandEncoder = RenderSystem.getDevice().createCommandEncoder();
        try (RenderPass renderPass = commandEncoder.createRenderPass(
                () -> "BetterResolution Sharp",
                target.getColorTextureView(),
                Optional.empty()
        )) {
            renderPass.setPipeline(RenderSystem.getCompiledPipeline(BetterResolutionRenderPipelines.SHARP_BLIT));
            renderPass.setUniform("InSampler", source.getColorTextureView(), RenderSystem.getSamplerCache().getClampToEdge(FilterMode.LINEAR));
            renderPass.draw(3, 1, 0, 0);
        }
    }

    @Unique
    private void betterresolution$blitSmoothTo(RenderTarget source, RenderTarget target) {
        // Resizes the edge-info target to the source size. It stays null only for non-positive
        // sizes, in which case the sharp pass is used instead.
        this.betterresolution$ensureEdgeInfoTarget(source.width, source.height);
        if (this.betterresolution$edgeInfoTarget == null) {
            this.betterresolution$blitSharpTo(source, target);
            return;
        }

        CommandEncoder commandEncoder = RenderSystem.getDevice().createCommandEncoder();

        // The two passes share one command encoder, and edge info is drawn first because the
        // smooth pass samples it.
        this.betterresolution$drawEdgeInfoPass(commandEncoder, source, this.betterresolution$edgeInfoTarget);

        this.betterresolution$drawSmoothPass(commandEncoder, source, this.betterresolution$edgeInfoTarget, target);
    }

    @Unique
    private void betterresolution$drawEdgeInfoPass(CommandEncoder commandEncoder, RenderTarget source, RenderTarget target) {
        try (RenderPass renderPass = commandEncoder.createRenderPass(
                () -> "BetterResolution Edge Info",
                target.getColorTextureView(),
                Optional.empty()
        )) {
            renderPass.setPipeline(RenderSystem.getCompiledPipeline(BetterResolutionRenderPipelines.EDGE_INFO));
            // Nearest filtering reads the source's texels exactly, without blending neighbours.
            renderPass.setUniform("InSampler", source.getColorTextureView(),
                    RenderSystem.getSamplerCache().getClampToEdge(FilterMode.NEAREST));
            renderPass.draw(3, 1, 0, 0);
        }
    }

    @Unique
    private void betterresolution$drawSmoothPass(CommandEncoder commandEncoder, RenderTarget source, RenderTarget edgeInfo, RenderTarget target) {
        try (RenderPass renderPass = commandEncoder.createRenderPass(
                () -> "BetterResolution Smooth",
                target.getColorTextureView(),
                Optional.empty()
        )) {
            // The source is sampled linearly for the upscale, while edge info uses nearest
            // filtering so its values are not blended.
            renderPass.setPipeline(RenderSystem.getCompiledPipeline(BetterResolutionRenderPipelines.SMOOTH_BLIT));
            renderPass.setUniform("InSampler", source.getColorTextureView(),
                    RenderSystem.getSamplerCache().getClampToEdge(FilterMode.LINEAR));
            renderPass.setUniform("EdgeInfoSampler", edgeInfo.getColorTextureView(),
                    RenderSystem.getSamplerCache().getClampToEdge(FilterMode.NEAREST));
            renderPass.draw(3, 1, 0, 0);
        }
    }

    @Unique
    private void betterresolution$blitDepthTo(RenderTarget target) {
        RenderPassDescriptor descriptor = RenderPassDescriptor.builder(() -> "BetterResolution Depth")
                .withDepthAttachment(target.getDepthTextureView())
                .build();

        try (RenderPass renderPass = RenderSystem.getDevice().createCommandEncoder().createRenderPass(descriptor)) {
            renderPass.setPipeline(RenderSystem.getCompiledPipeline(RenderPipelines.BLIT_DEPTH));
            RenderSystem.bindDefaultUniforms(renderPass);
            renderPass.setUniform("InSampler", this.betterresolution$worldTarget.getDepthTextureView(),
                    RenderSystem.getSamplerCache().getClampToEdge(FilterMode.NEAREST));
            renderPass.draw(3, 1, 0, 0);
        }
    }
}
