/*
 * Adds a BetterResolution page to Sodium's video options screen and binds each control directly to
 * the static fields of BetterResolutionConfig. Sodium calls registerConfigLate, which builds one
 * page holding one "General" group of five options. Each option reads and writes a config field
 * through its binding, persists through the shared storage handler that calls
 * BetterResolutionConfig.save, and carries REFRESH_FLAG. The flag hook registered on the mod
 * options calls ClientHooks.onConfigApplied when flagged changes are applied. Enabled providers
 * grey out controls: every option after the first depends on "enabled", and "manual_scale" chooses
 * between the preset and the slider.
 */
package com.dalvirio.betterresolution.compat.sodium;

import com.dalvirio.betterresolution.ClientHooks;
import com.dalvirio.betterresolution.config.BetterResolutionConfig;

import net.caffeinemc.mods.sodium.api.config.ConfigEntryPoint;
import net.caffeinemc.mods.sodium.api.config.StorageEventHandler;
import net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.ModOptionsBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.OptionGroupBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.OptionPageBuilder;
import net.caffeinemc.mods.sodium.client.gui.options.control.ControlValueFormatterImpls;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class BetterResolutionSodiumConfigEntryPoint implements ConfigEntryPoint {
    private static final String MOD_ID = "betterresolution";
    /**
     * Every option below is tagged with this flag, so applying a change to any of them can trigger
     * the re-apply hook registered in registerConfigLate.
     */
    private static final Identifier REFRESH_FLAG = key("refresh_render_targets");

    /**
     * Shared by all options, so saving after any change writes every field's current value to the
     * JSON file, not just the changed one.
     */
    private static final StorageEventHandler STORAGE_HANDLER = BetterResolutionConfig::save;

    /**
     * Puts option IDs under the mod's namespace, e.g. "enabled" becomes betterresolution:enabled.
     */
    private static Identifier key(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    /**
     * Nothing is registered early; the whole page is built in registerConfigLate.
     */
    @Override
    public void registerConfigEarly(ConfigBuilder builder) {
        // no-op
    }

    @Override
    public void registerConfigLate(ConfigBuilder builder) {
        // These keys are held in locals because they are used twice: to create the option itself
        // and, in the enabled providers, both to read its state and to list it as a dependency.
        Identifier enabledKey = key("enabled");
        // This toggle makes two controls exclusive: the preset is enabled only while it is off,
        // and the slider only while it is on, both also needing "enabled". The slider's setter and
        // getter both go through clampPercent, so a stored 150 shows as 100. Its 10–100 range
        // matches that clamp, and its default, 70, comes from QUALITY's percent.
        Identifier manualScaleKey = key("manual_scale");

        // Mod options root
        ModOptionsBuilder modOptions = builder.registerModOptions(MOD_ID)
                .setName("BetterResolution")
                .setNonTintedIcon(Identifier.fromNamespaceAndPath(MOD_ID, "textures/gui/sprites/br_logo.png"));

        // Re-apply settings when options carrying the refresh flag change
        modOptions.registerFlagHook((viewer, pendingChanges) -> {
            // The hook ignores the viewer and the pending changes and re-applies all settings,
            // whichever flagged option changed.
            ClientHooks.onConfigApplied();
        }, REFRESH_FLAG);

        // Page
        OptionPageBuilder page = builder.createOptionPage().setName(Component.literal("BetterResolution"));

        // Group
        OptionGroupBuilder group = builder.createOptionGroup().setName(Component.literal("General"));

        // Enabled
        group.addOption(builder.createBooleanOption(enabledKey)
                .setName(Component.literal("Enabled"))
                .setTooltip(Component.literal("Enable/Disable BetterResolution."))
                .setDefaultValue(true)
                .setBinding(v -> BetterResolutionConfig.enabled = v, () -> BetterResolutionConfig.enabled)
                .setStorageHandler(STORAGE_HANDLER)
                .setFlags(REFRESH_FLAG));

        // Upscale mode
        group.addOption(builder.createEnumOption(key("upscale_mode"), BetterResolutionConfig.UpscaleMode.class)
            .setName(Component.literal("Upscale style"))
            .setTooltip(Component.literal("Sharp is crisp but aliased. Smooth uses edge-aware reconstruction for cleaner lines."))
            .setDefaultValue(BetterResolutionConfig.UpscaleMode.SMOOTH)
            .setElementNameProvider(BetterResolutionSodiumConfigEntryPoint::modeName)
            .setBinding(v -> BetterResolutionConfig.upscaleMode = v, () -> BetterResolutionConfig.upscaleMode)
            .setEnabledProvider(state -> state.readBooleanOption(enabledKey), enabledKey)
            .setStorageHandler(STORAGE_HANDLER)
            .setFlags(REFRESH_FLAG));

        // Preset
        group.addOption(builder.createEnumOption(key("resolution_preset"), BetterResolutionConfig.ResolutionPreset.class)
            .setName(Component.literal("Preset"))
            .setTooltip(Component.literal("Preset internal render resolution. Disable Manual Scale to use this."))
            .setDefaultValue(BetterResolutionConfig.ResolutionPreset.QUALITY)
            .setElementNameProvider(BetterResolutionSodiumConfigEntryPoint::presetName)
            .setBinding(v -> BetterResolutionConfig.resolutionPreset = v, () -> BetterResolutionConfig.resolutionPreset)
            .setEnabledProvider(state -> state.readBooleanOption(enabledKey) && !state.readBooleanOption(manualScaleKey), enabledKey, manualScaleKey)
            .setStorageHandler(STORAGE_HANDLER)
            .setFlags(REFRESH_FLAG));

        // Manual scale toggle
        group.addOption(builder.createBooleanOption(manualScaleKey)
                .setName(Component.literal("Manual Scale"))
                .setTooltip(Component.literal("Enable the manual resolution scale slider and disable presets."))
                .setDefaultValue(false)
                .setBinding(v -> BetterResolutionConfig.manualScale = v, () -> BetterResolutionConfig.manualScale)
                .setEnabledProvider(state -> state.readBooleanOption(enabledKey), enabledKey)
                .setStorageHandler(STORAGE_HANDLER)
                .setFlags(REFRESH_FLAG));

        // Scale percent
        group.addOption(builder.createIntegerOption(key("scale_percent"))
            .setName(Component.literal("Resolution Scale"))
            .setTooltip(Component.literal("Used when Manual Scale is enabled."))
            .setDefaultValue(BetterResolutionConfig.ResolutionPreset.QUALITY.scalePercent())
            .setRange(10, 100, 1)
            .setValueFormatter(ControlValueFormatterImpls.percentage())
            .setBinding(
                v -> BetterResolutionConfig.scalePercent = BetterResolutionConfig.clampPercent(v),
                () -> BetterResolutionConfig.clampPercent(BetterResolutionConfig.scalePercent))
            .setEnabledProvider(state -> state.readBooleanOption(enabledKey) && state.readBooleanOption(manualScaleKey), enabledKey, manualScaleKey)
            .setStorageHandler(STORAGE_HANDLER)
            .setFlags(REFRESH_FLAG));

        // The group receives its five options before it is attached to the page, and the page is
        // then attached to the mod options; the controls appear in the order they were added.
        page.addOptionGroup(group);
        modOptions.addPage(page);
    }

    /**
     * Gives the label for each upscale mode in the enum control. The switch expression has no
     * default, so adding an UpscaleMode constant without a case here stops compilation.
     */
    private static Component modeName(BetterResolutionConfig.UpscaleMode mode) {
        return switch (mode) {
            case SHARP -> Component.literal("Sharp").withStyle(ChatFormatting.BLUE, ChatFormatting.BOLD);
            case SMOOTH -> Component.literal("Smooth - Recommended").withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD);
        };
    }

    /**
     * The percentages in these labels are literals kept apart from ResolutionPreset's scalePercent
     * values (40 to 80). Changing a preset's value leaves its label showing the old number until
     * the literal is edited too.
     */
    private static Component presetName(BetterResolutionConfig.ResolutionPreset preset) {
        return switch (preset) {
            case ULTRA_PERFORMANCE -> Component.literal("Ultra Performance - 40%").withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD);
            case PERFORMANCE -> Component.literal("Performance - 50%").withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD);
            case BALANCED -> Component.literal("Balanced - 60%").withStyle(ChatFormatting.BLUE, ChatFormatting.BOLD);
            case QUALITY -> Component.literal("Quality - 70%").withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD);
            case ULTRA_QUALITY -> Component.literal("Ultra Quality - 80%").withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD);
        };
    }
}
