package com.dalvirio.betterresolution;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Tests of the client, started as its users start it.
 */
class ClientTest {
	/**
	 * Every frame prints this first; the world pass's target follows it.
	 */
	private static final String SKY_AND_WORLD = "sky renderer built\npass World: minecraft:pipeline/solid -> ";

	/**
	 * A fresh directory for each test, so each test starts without a config file.
	 */
	@TempDir
	Path gameDir;

	private String[] run(String... commands) throws Exception {
		return Client.run(this.gameDir, List.of(), commands);
	}

	private Path config() {
		return this.gameDir.resolve("config/betterresolution.json");
	}

	private void writeConfig(String json) throws Exception {
		Files.createDirectories(this.config().getParent());
		Files.writeString(this.config(), json);
	}

	/**
	 * Every mixin applies, the defaults are written, and the frame is scaled.
	 */
	@Test
	void startWritesTheDefaultsAndScalesTheWorld() throws Exception {
		// Only this start turns on Mixin's interface checks, so a mixin lacking an interface
		// method fails it.
		String[] printed = Client.run(this.gameDir, List.of("-Dmixin.checks.interfaces=true"),
			"window 1920 1080", "join", "tick", "frame");
		// No config existed, so the file now holds the defaults.
		assertEquals(JsonParser.parseString("{enabled: true, upscaleMode: 'SMOOTH', resolutionPreset: 'QUALITY', manualScale: false, scalePercent: 70}"),
			JsonParser.parseString(Files.readString(this.config())));
		// printed[4] is the output of "frame", after [1] window, [2] join and [3] tick. QUALITY
		// gives 70%: 1920 × 0.70 = 1344 and 1080 × 0.70 = 756.
		assertEquals(SKY_AND_WORLD + "betterresolution_world 1344x756\n"
			+ "pass BetterResolution Edge Info: betterresolution:pipeline/edge_info -> betterresolution_edge_info 1344x756 [InSampler=betterresolution_world 1344x756 nearest]\n"
			+ "pass BetterResolution Smooth: betterresolution:pipeline/smooth_blit -> main 1920x1080 [InSampler=betterresolution_world 1344x756 linear, EdgeInfoSampler=betterresolution_edge_info 1344x756 nearest]\n",
			printed[4]);
	}

	/**
	 * A hand-edited file is read leniently; Sharp is one pass, and a post effect adds the depth copy.
	 */
	@Test
	void handEditedManualScaleDrawsSharpWithTheDepthCopy() throws Exception {
		// manualScale makes scalePercent apply: 1920 × 0.55 = 1056 and 1080 × 0.55 = 594.
		this.writeConfig("{\"upscaleMode\": \" sharp \", \"manualScale\": true, \"scalePercent\": 55}");
		String[] printed = this.run("window 1920 1080", "join", "tick", "effect on", "frame");
		assertEquals(SKY_AND_WORLD + "betterresolution_world 1056x594\n"
			+ "pass BetterResolution Sharp: betterresolution:pipeline/sharp_blit -> main 1920x1080 [InSampler=betterresolution_world 1056x594 linear]\n"
			+ "pass BetterResolution Depth: minecraft:pipeline/blit_depth -> main depth 1920x1080 [InSampler=betterresolution_world depth 1056x594 nearest]\n",
			printed[5]);
		// In Sharp mode, no command's output may name the edge info target.
		assertFalse(String.join("", printed).contains("edge_info"));
	}

	/**
	 * With scaling off, the world is drawn straight into the main target, and a reload
	 * waits for a world, then resizes everything and rebuilds the sky.
	 */
	@Test
	void disabledDrawsStraightAndReloadRunsAFullResize() throws Exception {
		this.writeConfig("{\"enabled\": false}");
		// [7] is the tick after leave and reload, with no world, so nothing happens until the join
		// at [8] and the tick at [9].
		String[] printed = this.run("window 1920 1080", "join", "tick", "frame", "leave", "reload", "tick", "join", "tick", "frame");
		assertEquals(SKY_AND_WORLD + "main 1920x1080\n", printed[4]);
		assertEquals("", printed[7]);
		// Scaling is off, so the HUD 3D target and the level renderer keep the full window size.
		assertEquals("destroyed main 1920x1080\ncreated main 1920x1080\ndestroyed hud_3d 1920x1080\ncreated hud_3d 1920x1080\n"
			+ "level renderer resized to 1920x1080\nsky renderer closed\n", printed[9]);
		assertTrue(printed[10].startsWith(SKY_AND_WORLD), printed[10]);
	}

	/**
	 * The main target follows the window, the HUD 3D target, level renderer and world target the scaled size.
	 */
	@Test
	void resizeScalesTheHudLevelAndWorldTargets() throws Exception {
		// 1280 × 0.70 = 896 and 720 × 0.70 = 504. Before the resize, hud_3d was at the scaled
		// 1344x756, not at the window size.
		String[] printed = this.run("window 1920 1080", "join", "window 1280 720", "frame");
		assertTrue(printed[3].startsWith("destroyed main 1920x1080\ncreated main 1280x720\ndestroyed hud_3d 1344x756\n"
			+ "created hud_3d 896x504\nlevel renderer resized to 896x504\n"), printed[3]);
		assertTrue(printed[4].contains("pass World: minecraft:pipeline/solid -> betterresolution_world 896x504\n"), printed[4]);
	}

	/**
	 * With scaling on, a reload waits while paused or minimized, then re-creates the world
	 * target at its size, and the next frame rebuilds the sky.
	 */
	@Test
	void reloadWaitsWhilePausedOrMinimizedThenRecreatesTheWorldTarget() throws Exception {
		// [7] ticks while paused and [10] while the window is 0 x 0; the reload runs only at the
		// tick in [12].
		String[] printed = this.run("window 1920 1080", "join", "tick", "frame", "reload", "pause", "tick", "resume",
			"window 0 0", "tick", "window 1920 1080", "tick", "frame");
		assertEquals("", printed[7]);
		assertEquals("", printed[10]);
		assertEquals("destroyed betterresolution_world 1344x756\ncreated betterresolution_world 1344x756\nsky renderer closed\n", printed[12]);
		assertTrue(printed[13].startsWith(SKY_AND_WORLD), printed[13]);
	}

	/**
	 * Closing the game renderer frees the world and edge targets and the sky renderer.
	 */
	@Test
	void quitFreesTheWorldAndEdgeTargetsAndTheSky() throws Exception {
		String[] printed = this.run("window 1920 1080", "join", "frame", "quit");
		// The sky renderer is closed before the targets are destroyed.
		assertEquals("sky renderer closed\ndestroyed betterresolution_world 1344x756\ndestroyed betterresolution_edge_info 1344x756\n"
			+ "destroyed hud_3d 1344x756\n", printed[4]);
	}

	/**
	 * The Sodium page's enabled rules follow the pending values, and apply saves the file and re-applies the scale.
	 */
	@Test
	void videoSettingsPageEditsSavesAndAppliesTheConfig() throws Exception {
		// [4] is refused while manual scale is off. [6] shows the pending manualScale already
		// enabling the scale before apply. [7] is above the range. [10] draws at 55%, 1056x594.
		String[] printed = this.run("window 1920 1080", "join", "video", "set betterresolution:scale_percent 55",
			"set betterresolution:manual_scale true", "video", "set betterresolution:scale_percent 101",
			"set betterresolution:scale_percent 55", "apply", "frame");
		assertTrue(printed[3].contains("\"Preset\" = Quality - 70%, enabled\n") && printed[3].contains("\"Resolution Scale\" = 70%, disabled\n"), printed[3]);
		assertEquals("refused: betterresolution:scale_percent is disabled\n", printed[4]);
		assertTrue(printed[6].contains("\"Preset\" = Quality - 70%, disabled\n") && printed[6].contains("\"Resolution Scale\" = 70%, enabled\n"), printed[6]);
		assertEquals("refused: betterresolution:scale_percent can't take 101\n", printed[7]);
		// The apply at [9] must have written the file.
		String saved = Files.readString(this.config());
		assertTrue(saved.contains("\"manualScale\": true") && saved.contains("\"scalePercent\": 55"), saved);
		assertTrue(printed[10].contains("pass World: minecraft:pipeline/solid -> betterresolution_world 1056x594\n"), printed[10]);
	}

	/**
	 * With Iris, a world target re-created under an unchanged depth buffer version makes Iris re-process it.
	 */
	@Test
	void irisReprocessesTheDepthTextureOfARecreatedWorldTarget() throws Exception {
		// A relative path, resolved against the test JVM's working directory.
		String[] printed = Client.run(this.gameDir, List.of("-Dfabric.addMods=" + Path.of("stubs/iris").toAbsolutePath()),
			"window 1920 1080", "join", "tick", "frame", "frame", "reload", "tick", "frame");
		// [5] is a second frame with no target re-created, so Iris must not re-process anything.
		assertFalse(printed[5].contains("Iris"), printed[5]);
		assertTrue(printed[8].contains("Iris re-processed the depth texture betterresolution_world depth 1344x756\n"), printed[8]);
	}

	/**
	 * The Iris check: an Iris whose resizeIfNeeded compares the version the other way round fails
	 * it, and the game stays at native resolution with a warning naming that Iris.
	 */
	@Test
	void irisFailingTheCheckLeavesNativeResolution() throws Exception {
		ClassNode renderTargets = new ClassNode();
		// ASM reads the class from the system class path, as the test JVM sees it.
		new ClassReader("net.irisshaders.iris.targets.RenderTargets").accept(renderTargets, 0);
		for (MethodNode method : renderTargets.methods) {
			// toArray is a snapshot, so moving instructions inside the loop does not disturb the
			// iteration.
			for (AbstractInsnNode insn : method.instructions.toArray()) {
				// Moves the iload ahead of the instruction before the getfield. So aload 0,
				// getfield v, iload 1 becomes iload 1, aload 0, getfield v, and a following
				// compare sees its operands reversed.
				if (insn instanceof FieldInsnNode field && field.getOpcode() == Opcodes.GETFIELD && field.getNext().getOpcode() == Opcodes.ILOAD) {
					AbstractInsnNode load = field.getNext();
					method.instructions.remove(load);
					method.instructions.insertBefore(field.getPrevious(), load);
				}
			}
		}
		// The moved load leaves the peak stack depth the same, so no max stack recompute is asked
		// for.
		ClassWriter writer = new ClassWriter(0);
		renderTargets.accept(writer);
		Path iris = this.gameDir.resolve("iris");
		Files.createDirectories(iris.resolve("net/irisshaders/iris/targets"));
		Files.write(iris.resolve("net/irisshaders/iris/targets/RenderTargets.class"), writer.toByteArray());
		// This version is the one the warning must name.
		Files.writeString(iris.resolve("fabric.mod.json"), "{\"id\": \"iris\", \"version\": \"0.1-swapped\"}");

		// [0] is the start-up output, where the warning appears; [3] must draw at the unscaled
		// 1920x1080.
		String[] printed = Client.run(this.gameDir, List.of("-Dfabric.addMods=" + iris), "window 1920 1080", "join", "frame");
		assertTrue(printed[0].contains("Iris 0.1-swapped has an unsupported render-target integration"), printed[0]);
		assertTrue(printed[3].contains("pass World: minecraft:pipeline/solid -> main 1920x1080\n"), printed[3]);
	}
}
