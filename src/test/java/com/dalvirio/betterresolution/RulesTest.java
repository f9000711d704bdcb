/*
 * Checks the config and scale rules inside the test JVM, without starting the client. One Fabric
 * loader is loaded over a temporary game directory shared by the whole class. Each config test
 * writes its own JSON to config/betterresolution.json under that directory and calls
 * BetterResolutionConfig.load, which sets the static fields that the assertions and
 * ResolutionHelper.scale read. Every config test loads its own file before asserting, so none
 * relies on an earlier test's values.
 */
package com.dalvirio.betterresolution;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvirio.betterresolution.config.BetterResolutionConfig;
import com.dalvirio.betterresolution.config.BetterResolutionConfig.ResolutionPreset;
import com.dalvirio.betterresolution.config.BetterResolutionConfig.UpscaleMode;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.impl.FabricLoaderImpl;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules the client rests on: config parsing and clamping, the scaled size and the reload flag.
 */
class RulesTest {
	/**
	 * Static, so JUnit makes one directory for the whole class, and the loader started once below
	 * can use it.
	 */
	@TempDir
	static Path gameDir;

	@BeforeAll
	static void startLoader() throws Exception {
		// The loader gets this directory as its game directory, so the file that load writes is
		// the one BetterResolutionConfig reads, and rewrites in the corrupt-file test.
		FabricLoaderImpl.INSTANCE.load(gameDir, new URLClassLoader(new URL[0]));
		// Created once here, because Files.writeString does not create missing parent folders.
		Files.createDirectories(gameDir.resolve("config"));
	}

	private static void load(String json) throws Exception {
		Files.writeString(gameDir.resolve("config/betterresolution.json"), json);
		BetterResolutionConfig.load();
	}

	@Test
	void configReadsNamesLenientlyAndFallsBackOnUnknownOnes() throws Exception {
		// Surrounding spaces and case are ignored, and a space stands for the underscore in
		// ULTRA_QUALITY.
		load("{\"upscaleMode\": \" sharp \", \"resolutionPreset\": \"ultra quality\"}");
		assertEquals(UpscaleMode.SHARP, BetterResolutionConfig.upscaleMode);
		assertEquals(ResolutionPreset.ULTRA_QUALITY, BetterResolutionConfig.resolutionPreset);
		// Names that match no constant fall back to the defaults SMOOTH and QUALITY.
		load("{\"upscaleMode\": \"blurry\", \"resolutionPreset\": \"ultra\"}");
		assertEquals(UpscaleMode.SMOOTH, BetterResolutionConfig.upscaleMode);
		assertEquals(ResolutionPreset.QUALITY, BetterResolutionConfig.resolutionPreset);
	}

	@Test
	void configClampsTheScaleToTenToOneHundred() throws Exception {
		load("{\"scalePercent\": 500}");
		assertEquals(100, BetterResolutionConfig.scalePercent);
		load("{\"scalePercent\": 0}");
		assertEquals(10, BetterResolutionConfig.scalePercent);
	}

	@Test
	void corruptConfigIsResetToTheDefaultsAndRewritten() throws Exception {
		// Non-default values are loaded first, so the checks after the broken file show a reset
		// and not values left over.
		load("{\"enabled\": false, \"manualScale\": true, \"scalePercent\": 30}");
		load("{\"enabled\": tru");
		assertTrue(BetterResolutionConfig.enabled);
		assertFalse(BetterResolutionConfig.manualScale);
		assertEquals(70, BetterResolutionConfig.scalePercent);
		assertTrue(Files.readString(gameDir.resolve("config/betterresolution.json")).contains("\"enabled\": true"));
	}

	@Test
	void scaleRoundsToTheNearestPixelAndNeverBelowOne() throws Exception {
		// At 65%, 1920 gives exactly 1248 and 1080 gives exactly 702; for 1, 0.65 rounds up to 1
		// rather than down to 0.
		load("{\"manualScale\": true, \"scalePercent\": 65}");
		assertEquals(1248, ResolutionHelper.scale(1920));
		assertEquals(702, ResolutionHelper.scale(1080));
		assertEquals(1, ResolutionHelper.scale(1));
	}

	@Test
	void scaleKeepsTheSizeWhenDisabledOrAtFullScale() throws Exception {
		load("{\"enabled\": false}");
		assertEquals(1919, ResolutionHelper.scale(1919));
		load("{\"manualScale\": true, \"scalePercent\": 100}");
		assertEquals(1919, ResolutionHelper.scale(1919));
	}

	@Test
	void reloadRequestIsConsumedOnce() {
		// The first consume returns true and clears the flag, so the second consume and
		// isReloadRequested both see false.
		BetterResolutionReload.requestReload();
		assertTrue(BetterResolutionReload.consumeReloadRequest());
		assertFalse(BetterResolutionReload.consumeReloadRequest());
		assertFalse(BetterResolutionReload.isReloadRequested());
	}
}
