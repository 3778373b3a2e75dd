// Sakura: a bright picture in soft cherry-blossom pink.
// CurveFilter puts its declarations (uInputTexture, uCurveTexture, vTextureCoord) and helpers
// (curves, luma, saturation, vignette) in front of this; the tone curves come from the class.

void main() {
    vec4 src = texture2D(uInputTexture, vTextureCoord);
    vec3 c = saturation(curves(src.rgb), 0.9);
    float l = luma(c);
    c = mix(c, vec3(1.0, 0.84, 0.9) * (l + 0.15), 0.12 * smoothstep(0.3, 1.0, l));
    gl_FragColor = vec4(clamp(c, 0.0, 1.0), src.a);
}
