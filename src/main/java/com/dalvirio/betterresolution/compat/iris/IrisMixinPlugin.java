/*
 * Gates the Iris render-target mixin and confirms afterwards that it took effect. Before applying,
 * shouldApplyMixin reads the target's bytecode and requires two instance fields and a
 * resizeIfNeeded method that compares the cached version with its first int argument and writes
 * both fields. After applying, postApply counts the injected callback calls and, on exactly one,
 * tells IrisCompatibility the patch is present.
 */
package com.dalvirio.betterresolution.compat.iris;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.service.MixinService;

public final class IrisMixinPlugin implements IMixinConfigPlugin {
	/**
	 * Slash-separated internal name, the form used by the owner of field and method instructions.
	 */
	private static final String TARGET = IrisCompatibility.TARGET_CLASS.replace('.', '/');
	private static final String TEXTURE = "Lcom/mojang/renderpearl/api/textures/GpuTexture;";
	/**
	 * Must match exactly; if Iris changes any parameter type, findResizeMethod returns null and
	 * the mixin is rejected.
	 */
	private static final String RESIZE_DESCRIPTOR = "(ILcom/mojang/renderpearl/api/textures/GpuTexture;IILnet/irisshaders/iris/gl/texture/DepthBufferFormat;Lnet/irisshaders/iris/shaderpack/properties/PackDirectives;)Z";

	@Override
	public void onLoad(String mixinPackage) {
	}

	@Override
	public String getRefMapperConfig() {
		return null;
	}

	@Override
	public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
		if (!FabricLoader.getInstance().isModLoaded("iris")
				|| !targetClassName.equals(IrisCompatibility.TARGET_CLASS)) {
			return false;
		}

		try {
			// Reads the bytecode without running transformers; a missing class or read error
			// rejects the mixin rather than failing startup.
			ClassNode target = MixinService.getService().getBytecodeProvider()
					.getClassNode(targetClassName, false);
			return isCompatible(target);
		} catch (ClassNotFoundException | IOException error) {
			return false;
		}
	}

	/**
	 * Checks that the target still has the depth-tracking fields and a resize method
	 * that compares and stores them the way the mixin expects.
	 */
	private static boolean isCompatible(ClassNode target) {
		// A static or retyped field counts as missing.
		boolean texture = target.fields.stream().anyMatch(field ->
				field.name.equals("currentDepthTexture") && field.desc.equals(TEXTURE) && (field.access & Opcodes.ACC_STATIC) == 0);
		boolean version = target.fields.stream().anyMatch(field ->
				field.name.equals("cachedDepthBufferVersion") && field.desc.equals("I") && (field.access & Opcodes.ACC_STATIC) == 0);
		if (!texture || !version) {
			return false;
		}

		MethodNode resizeIfNeeded = findResizeMethod(target);
		// A static method is rejected because the check below treats slot 1 as the first argument,
		// which holds only when slot 0 is this.
		if (resizeIfNeeded == null || (resizeIfNeeded.access & Opcodes.ACC_STATIC) != 0) {
			return false;
		}

		boolean observesVersion = false;
		boolean storesTexture = false;
		boolean storesVersion = false;
		for (AbstractInsnNode insn : resizeIfNeeded.instructions) {
			if (!(insn instanceof FieldInsnNode field) || !field.owner.equals(TARGET)) {
				continue;
			}
			// Matches GETFIELD cachedDepthBufferVersion, ILOAD 1, then IF_ICMPEQ or IF_ICMPNE; for
			// example, ILOAD 2, or an IFEQ after the load, does not count.
			if (field.getOpcode() == Opcodes.GETFIELD && field.name.equals("cachedDepthBufferVersion")
					&& field.desc.equals("I")) {
				AbstractInsnNode load = nextInstruction(field);
				AbstractInsnNode branch = nextInstruction(load);
				observesVersion |= load instanceof VarInsnNode variable
						&& variable.getOpcode() == Opcodes.ILOAD
						&& variable.var == 1
						&& branch != null
						&& (branch.getOpcode() == Opcodes.IF_ICMPEQ
						|| branch.getOpcode() == Opcodes.IF_ICMPNE);
			}
			// Stores anywhere in the method count, since the flags only accumulate.
			if (field.getOpcode() == Opcodes.PUTFIELD) {
				storesTexture |= field.name.equals("currentDepthTexture") && field.desc.equals(TEXTURE);
				storesVersion |= field.name.equals("cachedDepthBufferVersion") && field.desc.equals("I");
			}
		}
		return observesVersion && storesTexture && storesVersion;
	}

	private static MethodNode findResizeMethod(ClassNode target) {
		for (MethodNode method : target.methods) {
			if (method.name.equals("resizeIfNeeded") && method.desc.equals(RESIZE_DESCRIPTOR)) {
				return method;
			}
		}
		return null;
	}

	/**
	 * Returns the next real instruction, skipping labels, line numbers and frames.
	 */
	private static AbstractInsnNode nextInstruction(AbstractInsnNode instruction) {
		// Returning null lets isCompatible look up the branch without a check when the field
		// access ends the method.
		if (instruction == null) {
			return null;
		}
		do {
			instruction = instruction.getNext();
		} while (instruction != null && instruction.getOpcode() < 0);
		return instruction;
	}

	@Override
	public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
	}

	@Override
	public List<String> getMixins() {
		return null;
	}

	@Override
	public void preApply(String targetClassName, ClassNode targetClass,
			String mixinClassName, IMixinInfo mixinInfo) {
	}

	@Override
	public void postApply(String targetClassName, ClassNode targetClass,
			String mixinClassName, IMixinInfo mixinInfo) {
		// Runs on the transformed class, so the injected calls are now visible in resizeIfNeeded.
		MethodNode resizeIfNeeded = findResizeMethod(targetClass);
		if (resizeIfNeeded == null) {
			return;
		}

		// The patch only counts as applied when exactly one callback was injected.
		int appliedCallbacks = 0;
		for (AbstractInsnNode instruction : resizeIfNeeded.instructions) {
			// Matching only the name's suffix accepts any prefix on the injected handler's name;
			// the descriptor is the four leading resize arguments, two Object parameters and the
			// CallbackInfoReturnable.
			if (instruction instanceof MethodInsnNode call
					&& call.owner.equals(TARGET)
					&& call.name.endsWith("$betterresolution$checkDepthTextureIdentity")
					&& call.desc.equals("(ILcom/mojang/renderpearl/api/textures/GpuTexture;IILjava/lang/Object;Ljava/lang/Object;Lorg/spongepowered/asm/mixin/injection/callback/CallbackInfoReturnable;)V")) {
				appliedCallbacks++;
			}
		}
		// With zero or several calls the flag stays unset, so IrisCompatibility.initialize returns
		// false.
		if (appliedCallbacks == 1) {
			IrisCompatibility.markDepthTrackingPatched();
		}
	}
}
