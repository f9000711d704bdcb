// Stand-in for Iris's DepthBufferFormat (Iris is not served by any registry here).
package net.irisshaders.iris.gl.texture;

public enum DepthBufferFormat {
	/**
	 * Iris has more depth formats than this one.
	 */
	DEPTH32F
}
