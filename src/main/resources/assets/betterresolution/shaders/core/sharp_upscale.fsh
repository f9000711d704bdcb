#version 330

uniform sampler2D InSampler;

in vec2 texCoord;

out vec4 fragColor;

// Nearest-neighbour upscale: each output pixel takes the source texel it falls in.
void main() {
    fragColor = texelFetch(InSampler, ivec2(texCoord * vec2(textureSize(InSampler, 0))), 0);
}
