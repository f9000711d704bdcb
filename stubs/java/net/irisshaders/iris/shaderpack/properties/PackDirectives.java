// Stand-in for Iris's PackDirectives (Iris is not served by any registry here): the shader pack's settings.
package net.irisshaders.iris.shaderpack.properties;

/**
 * Empty here, unlike Iris's, which holds the pack's settings.
 */
public final class PackDirectives {
}
