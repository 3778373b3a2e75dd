// Earlybird: a faded, warm, brownish old print with dark corners.
// CurveFilter puts its declarations (uInputTexture, uCurveTexture, vTextureCoord) and helpers
// (curves, luma, saturation, vignette) in front of this; the tone curves come from the class.

void main() {
    vec4 src = texture2D(uInputTexture, vTextureCoord);
    vec3 c = saturation(curves(src.rgb), 0.7);
    // A faint brown wash over the midtones.
    c = mix(c, vec3(0.62, 0.48, 0.34) * luma(c) * 1.6, 0.15);
    c *= mix(0.7, 1.0, vignette(0.3, 0.8));
    gl_FragColor = vec4(clamp(c, 0.0, 1.0), src.a);
}
