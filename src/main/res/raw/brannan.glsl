// Brannan: hard contrast, muted colour and a metallic yellow-green cast in the highlights.
// CurveFilter puts its declarations (uInputTexture, uCurveTexture, vTextureCoord) and helpers
// (curves, luma, saturation, vignette) in front of this; the tone curves come from the class.

void main() {
    vec4 src = texture2D(uInputTexture, vTextureCoord);
    vec3 c = saturation(curves(src.rgb), 0.7);
    float highlights = smoothstep(0.4, 1.0, luma(c));
    c = mix(c, c * vec3(1.05, 1.04, 0.86), highlights);
    gl_FragColor = vec4(clamp(c, 0.0, 1.0), src.a);
}
