package com.nordafen.im;

/**
 * Sepia: the picture in the brown tones of an old photograph, through a colour matrix.
 */
public class SepiaFilter extends ImageFilter {

    /**
     * GLSL mat3 fills columns first, so output red = 0.393 r + 0.769 g + 0.189 b; min caps each
     * sum at 1.
     */
    private static final String SEPIA_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform sampler2D uInputTexture;\n"
            + "const mat3 SEPIA = mat3(0.393, 0.349, 0.272,\n"
            + "                        0.769, 0.686, 0.534,\n"
            + "                        0.189, 0.168, 0.131);\n"
            + "void main() {\n"
            + "    vec4 color = texture2D(uInputTexture, vTextureCoord);\n"
            + "    gl_FragColor = vec4(min(SEPIA * color.rgb, vec3(1.0)), color.a);\n"
            + "}\n";

    public SepiaFilter() {
        super(SEPIA_SHADER);
    }
}
