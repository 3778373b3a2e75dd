package com.nordafen.im;

/**
 * Particle themes (hearts, bubbles, snow): frames of a theme video with the particles on black,
 * laid over the picture in "screen" mode, so the black vanishes and the particles glow on top.
 */
public class ParticleFilter extends OverlayFilter {

    private static final String PARTICLE_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform sampler2D uInputTexture;\n"
            + "uniform sampler2D uOverlayTexture;\n"
            + "uniform float uHasOverlay;\n"
            + "void main() {\n"
            + "    vec4 color = texture2D(uInputTexture, vTextureCoord);\n"
            + "    vec3 particles = texture2D(uOverlayTexture, vec2(vTextureCoord.x, 1.0 - vTextureCoord.y)).rgb * uHasOverlay;\n"
            + "    gl_FragColor = vec4(1.0 - (1.0 - color.rgb) * (1.0 - particles), color.a);\n"
            + "}\n";

    public ParticleFilter() {
        super(PARTICLE_SHADER);
    }
}
