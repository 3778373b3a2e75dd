// Kevin (Kelvin): a strong warm, orange colour temperature.
// CurveFilter puts its declarations (uInputTexture, uCurveTexture, vTextureCoord) and helpers
// (curves, luma, saturation, vignette) in front of this; the tone curves come from the class.

void main() {
    vec4 src = texture2D(uInputTexture, vTextureCoord);
    vec3 c = saturation(curves(src.rgb), 1.1);
    gl_FragColor = vec4(clamp(c, 0.0, 1.0), src.a);
}
