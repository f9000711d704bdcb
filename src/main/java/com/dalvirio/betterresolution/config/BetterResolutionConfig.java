/*
 * Holds the mod's settings as mutable static fields and persists them as pretty-printed JSON in
 * betterresolution.json inside the Fabric config directory. load copies a parsed Data object into
 * the statics, normalising enum names and clamping the percentage, and save copies the statics
 * back into a fresh Data. effectiveScalePercent turns the settings into one render scale, taken
 * from either the manual slider or the chosen preset.
 */
package com.dalvirio.betterresolution.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;

public final class BetterResolutionConfig {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("betterresolution.json");

	public enum UpscaleMode {
		SHARP,
		SMOOTH
	}

	/**
	 * Each preset carries its render-scale percentage, which effectiveScalePercent uses while
	 * manual scale is off.
	 */
	public enum ResolutionPreset {
		ULTRA_PERFORMANCE(40),
		PERFORMANCE(50),
		BALANCED(60),
		QUALITY(70),
		ULTRA_QUALITY(80);

		private final int scalePercent;

		ResolutionPreset(int scalePercent) {
			this.scalePercent = scalePercent;
		}

		public int scalePercent() {
			return this.scalePercent;
		}
	}

	/**
	 * These initial values equal Data's defaults and the reset in load's catch block, so a missing
	 * or broken file gives the same state: enabled, SMOOTH, QUALITY, preset mode, 70%.
	 */
	public static boolean enabled = true;
	public static UpscaleMode upscaleMode = UpscaleMode.SMOOTH;
	public static ResolutionPreset resolutionPreset = ResolutionPreset.QUALITY;
	public static boolean manualScale = false;
	public static int scalePercent = ResolutionPreset.QUALITY.scalePercent();

	private BetterResolutionConfig() {
	}

	/**
	 * A missing file is created from the current values. If Gson returns null, the fields keep
	 * their values, and keys absent from the JSON keep Data's initial values.
	 */
	public static void load() {
		if (!Files.exists(FILE)) {
			save();
			return;
		}
		try (BufferedReader reader = Files.newBufferedReader(FILE)) {
			Data data = GSON.fromJson(reader, Data.class);
			if (data != null) {
				enabled = data.enabled;
				upscaleMode = parseMode(data.upscaleMode);
				resolutionPreset = parsePreset(data.resolutionPreset);
				manualScale = data.manualScale;
				scalePercent = clampPercent(data.scalePercent);
			}
		} catch (Exception ignored) {
			enabled = true;
			upscaleMode = UpscaleMode.SMOOTH;
			resolutionPreset = ResolutionPreset.QUALITY;
			manualScale = false;
			scalePercent = ResolutionPreset.QUALITY.scalePercent();
			save();
		}
	}

	/**
	 * Errors are swallowed, so callers cannot tell whether the write succeeded. The percentage is
	 * clamped only in the copy written out, e.g. a field holding 5 is stored as 10.
	 */
	public static void save() {
		try {
			Files.createDirectories(FILE.getParent());
			Data data = new Data();
			data.enabled = enabled;
			data.upscaleMode = upscaleMode.name();
			data.resolutionPreset = resolutionPreset.name();
			data.manualScale = manualScale;
			data.scalePercent = clampPercent(scalePercent);
			try (BufferedWriter writer = Files.newBufferedWriter(FILE)) {
				GSON.toJson(data, writer);
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * In manual mode this returns the clamped slider value (150 becomes 100), otherwise the
	 * preset's value (BALANCED gives 60).
	 */
	public static int effectiveScalePercent() {
		if (manualScale) {
			return clampPercent(scalePercent);
		}
		return resolutionPreset.scalePercent();
	}

	/**
	 * The 10 to 100 bounds match the slider's range in the options screen.
	 */
	public static int clampPercent(int value) {
		if (value < 10) {
			return 10;
		}
		if (value > 100) {
			return 100;
		}
		return value;
	}

	/**
	 * Trims and upper-cases the name, so " sharp " gives SHARP; an unknown or blank name falls
	 * back to SMOOTH.
	 */
	private static UpscaleMode parseMode(String value) {
		if (value == null || value.isBlank()) {
			return UpscaleMode.SMOOTH;
		}
		String normalized = value.trim().toUpperCase(Locale.ROOT);
		return switch (normalized) {
			case "SHARP" -> UpscaleMode.SHARP;
			case "SMOOTH" -> UpscaleMode.SMOOTH;
			default -> UpscaleMode.SMOOTH;
		};
	}

	/**
	 * Also accepts space-separated and reversed spellings of the two ultra presets; an unknown
	 * name gives QUALITY.
	 */
	private static ResolutionPreset parsePreset(String value) {
		if (value == null || value.isBlank()) {
			return ResolutionPreset.QUALITY;
		}
		String normalized = value.trim().toUpperCase(Locale.ROOT);
		return switch (normalized) {
			case "ULTRA_PERFORMANCE", "ULTRA PERFORMANCE", "PERFORMANCE_ULTRA" -> ResolutionPreset.ULTRA_PERFORMANCE;
			case "PERFORMANCE" -> ResolutionPreset.PERFORMANCE;
			case "BALANCED" -> ResolutionPreset.BALANCED;
			case "QUALITY" -> ResolutionPreset.QUALITY;
			case "ULTRA_QUALITY", "ULTRA QUALITY", "QUALITY_ULTRA" -> ResolutionPreset.ULTRA_QUALITY;
			default -> ResolutionPreset.QUALITY;
		};
	}

	/**
	 * Gives the JSON shape, storing the enums by name so that parseMode and parsePreset can accept
	 * loosely written values.
	 */
	private static final class Data {
		boolean enabled = true;
		String upscaleMode = UpscaleMode.SMOOTH.name();
		String resolutionPreset = ResolutionPreset.QUALITY.name();
		boolean manualScale = false;
		int scalePercent = ResolutionPreset.QUALITY.scalePercent();
	}
}
