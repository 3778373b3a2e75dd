// Amaro: lifted shadows and an airy tone, a lighter centre, softly darkened corners.
// CurveFilter puts its declarations (uInputTexture, uCurveTexture, vTextureCoord) and helpers
// (curves, luma, saturation, vignette) in front of this; the tone curves come from the class.

void main() {
    vec4 src = texture2D(uInputTexture, vTextureCoord);
    vec3 c = saturation(curves(src.rgb), 0.9);
    float v = vignette(0.2, 0.8);
    // Up to 8 % lighter in the middle, down to 82 % in the corners.
    c *= mix(0.82, 1.08, v);
    gl_FragColor = vec4(clamp(c, 0.0, 1.0), src.a);
}
