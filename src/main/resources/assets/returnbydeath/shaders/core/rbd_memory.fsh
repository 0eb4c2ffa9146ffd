#version 150

uniform sampler2D Sampler0;
uniform vec4 ColorModulator;
uniform float MemoryTime;

in vec2 texCoord0;

out vec4 fragColor;

// A faded memory: sepia tone, a faint flicker and darkened edges.
void main() {
    vec4 color = texture(Sampler0, texCoord0);
    float grey = dot(color.rgb, vec3(0.299, 0.587, 0.114));
    vec3 sepia = vec3(grey * 1.07, grey * 0.74, grey * 0.43);
    float flicker = 0.96 + 0.04 * sin(MemoryTime * 23.0);
    vec2 d = texCoord0 - 0.5;
    float vignette = clamp(1.0 - dot(d, d) * 1.6, 0.0, 1.0);
    fragColor = vec4(sepia * flicker * vignette, color.a) * ColorModulator;
}
