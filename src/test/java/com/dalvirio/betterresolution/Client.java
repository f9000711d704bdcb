package com.dalvirio.betterresolution;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the client as its users do, in a new JVM on the test class path, and types commands into it.
 */
final class Client {
	private Client() {
	}

	/**
	 * Returns what the client printed: [0] at the start, [i] for the i-th command.
	 */
	static String[] run(Path gameDir, List<String> jvmOptions, String... commands) throws Exception {
		// Runs the same java binary on the same class path as the test, so the child loads the
		// same mods and stubs.
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
		command.addAll(jvmOptions);
		command.addAll(List.of("-cp", System.getProperty("java.class.path"), "net.fabricmc.loader.impl.launch.knot.KnotClient", "--gameDir", gameDir.toString()));
		Process process = new ProcessBuilder(command).directory(gameDir.toFile()).redirectErrorStream(true).start();
		try (Writer in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8)) {
			// Closing stdin after the last command lets the client finish, so reading the output
			// below reaches its end.
			in.write(String.join("\n", commands) + "\n");
		}
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, process.waitFor(), output);
		// Limit -1 keeps empty pieces, so a command that prints nothing still gets its entry.
		String[] printed = output.split("(?m)^> .*\\R", -1);
		assertEquals(commands.length + 1, printed.length, output);
		return printed;
	}
}
