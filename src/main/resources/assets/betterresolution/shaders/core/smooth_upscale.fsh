#version 330

uniform sampler2D InSampler;
uniform sampler2D EdgeInfoSampler;

in vec2 texCoord;

out vec4 fragColor;

// Bilinear upscale that also blends along detected edges, so stepped lines come out smoother.
void main() {
    vec2 texelSize = 1.0 / vec2(textureSize(InSampler, 0));
    vec2 edge = texture(EdgeInfoSampler, texCoord).rg;
    vec4 color = texture(InSampler, texCoord);
    // A step across x means the edge runs along y, and the other way round.
    vec2 along = edge.x > edge.y ? vec2(0.0, texelSize.y) : vec2(texelSize.x, 0.0);
    vec4 blended = 0.5 * (texture(InSampler, texCoord - along) + texture(InSampler, texCoord + along));
    fragColor = mix(color, blended, clamp(max(edge.x, edge.y) * 2.0, 0.0, 0.5));
}
