// Walden: brighter and washed out, with a yellow tint and a light vignette.
// CurveFilter puts its declarations (uInputTexture, uCurveTexture, vTextureCoord) and helpers
// (curves, luma, saturation, vignette) in front of this; the tone curves come from the class.

void main() {
    vec4 src = texture2D(uInputTexture, vTextureCoord);
    vec3 c = saturation(curves(src.rgb), 0.75);
    c = mix(c, c * vec3(1.04, 1.02, 0.85), 0.5);
    c *= mix(0.88, 1.0, vignette(0.35, 0.85));
    gl_FragColor = vec4(clamp(c, 0.0, 1.0), src.a);
}
