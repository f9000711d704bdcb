#version 330

uniform sampler2D InSampler;

in vec2 texCoord;

out vec4 fragColor;

float luma(ivec2 texel) {
    return dot(texelFetch(InSampler, texel, 0).rgb, vec3(0.299, 0.587, 0.114));
}

// Red holds the luma step to the right-hand texel, green the step to the texel above.
void main() {
    ivec2 size = textureSize(InSampler, 0);
    ivec2 texel = ivec2(texCoord * vec2(size));
    float center = luma(texel);
    float horizontal = abs(luma(min(texel + ivec2(1, 0), size - 1)) - center);
    float vertical = abs(luma(min(texel + ivec2(0, 1), size - 1)) - center);
    fragColor = vec4(horizontal, vertical, 0.0, 1.0);
}
