// X-Pro II: cross-processed film, contrasty warm-green highlights over blue-tinted shadows, dark corners.
// CurveFilter puts its declarations (uInputTexture, uCurveTexture, vTextureCoord) and helpers
// (curves, luma, saturation, vignette) in front of this; the tone curves come from the class.

void main() {
    vec4 src = texture2D(uInputTexture, vTextureCoord);
    vec3 c = saturation(curves(src.rgb), 1.15);
    c *= mix(0.5, 1.0, vignette(0.3, 0.8));
    gl_FragColor = vec4(clamp(c, 0.0, 1.0), src.a);
}
