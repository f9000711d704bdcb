// Stand-in for the Minecraft client (Minecraft is not served by any registry here). Its
// constructor runs the Fabric client entrypoints, then builds the renderers; it then reads typed
// commands, one a line, that stand for what a player does, and prints what each did.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Window;
import com.mojang.renderpearl.api.GpuFormat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.caffeinemc.mods.sodium.api.config.structure.VideoSettingsScreen;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
	private static Minecraft instance;

	private final RenderTarget mainRenderTarget;
	private final Window window = new Window(854, 480);
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	private final ResourceManager resourceManager = new ResourceManager() {
	};
	public final Gui gui = new Gui();
	public final GameRenderer gameRenderer;
	public final LevelRenderer levelRenderer;
	public ClientLevel level;
	private boolean paused;
	private VideoSettingsScreen videoSettingsScreen;

	public Minecraft() {
		instance = this;
		this.mainRenderTarget = new TextureTarget("main", this.window.getWidth(), this.window.getHeight(), GpuFormat.RGBA8_UNORM, GpuFormat.D32_FLOAT);
		FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)
			.forEach(ClientModInitializer::onInitializeClient);
		this.gameRenderer = new GameRenderer(this, this.mainRenderTarget);
		this.levelRenderer = new LevelRenderer(this);
	}

	public static void main(String[] args) throws IOException {
		new Minecraft().run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
	}

	public static Minecraft getInstance() {
		return instance;
	}

	public Window getWindow() {
		return this.window;
	}

	public RenderTarget getMainRenderTarget() {
		return this.mainRenderTarget;
	}

	public boolean isPaused() {
		return this.paused;
	}

	/**
	 * Queues a task for the client thread, which runs it at the next tick or frame.
	 */
	public void execute(Runnable task) {
		// This stub always queues the task. Minecraft's own execute runs the task at once when it
		// is called on the client thread outside another running task.
		this.tasks.add(task);
	}

	private void run(BufferedReader in) throws IOException {
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			String[] words = line.trim().split("\\s+");
			System.out.println("> " + line.trim());
			try {
				if (!this.command(words)) {
					return;
				}
			} catch (IllegalArgumentException | IndexOutOfBoundsException error) {
				System.out.println("bad arguments");
			}
		}
	}

	private boolean command(String[] words) {
		switch (words[0]) {
			case "" -> {
			}
			case "window" -> {
				int width = Integer.parseInt(words[1]);
				int height = Integer.parseInt(words[2]);
				this.window.setSize(width, height);
				// A minimized window reports 0 x 0, and the renderer keeps its size.
				if (width > 0 && height > 0) {
					this.gameRenderer.resize(width, height);
				}
			}
			case "join" -> this.level = new ClientLevel();
			case "leave" -> this.level = null;
			case "pause" -> this.paused = true;
			case "resume" -> this.paused = false;
			case "overlay" -> this.gui.setOverlay(onOff(words[1]) ? new Overlay() : null);
			case "effect" -> this.gameRenderer.setPostEffect(onOff(words[1]));
			case "tick" -> {
				this.runTasks();
				ClientTickEvents.END_CLIENT_TICK.listeners().forEach(listener -> listener.onEndTick(this));
			}
			case "frame" -> {
				this.runTasks();
				if (this.level != null) {
					this.gameRenderer.renderLevel();
				}
			}
			case "reload" -> ResourceLoader.get(PackType.CLIENT_RESOURCES).listeners()
				.forEach(listener -> listener.onResourceManagerReload(this.resourceManager));
			case "video", "set", "apply" -> {
				if (this.videoSettingsScreen == null) {
					this.videoSettingsScreen = new VideoSettingsScreen();
				}
				this.videoSettingsScreen.command(words);
			}
			case "quit" -> {
				this.gameRenderer.close();
				return false;
			}
			default -> System.out.println("unknown command: " + words[0]);
		}
		return true;
	}

	private static boolean onOff(String word) {
		return switch (word) {
			case "on" -> true;
			case "off" -> false;
			default -> throw new IllegalArgumentException(word);
		};
	}

	private void runTasks() {
		for (Runnable task = this.tasks.poll(); task != null; task = this.tasks.poll()) {
			task.run();
		}
	}
}
