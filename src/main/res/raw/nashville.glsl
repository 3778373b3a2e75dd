// Nashville: washed-out pastel, pink-warm highlights over bluish shadows.
// CurveFilter puts its declarations (uInputTexture, uCurveTexture, vTextureCoord) and helpers
// (curves, luma, saturation, vignette) in front of this; the tone curves come from the class.

void main() {
    vec4 src = texture2D(uInputTexture, vTextureCoord);
    vec3 c = curves(src.rgb);
    float l = luma(c);
    // Pink into the highlights, the curves already lifted the blue of the shadows.
    c = mix(c, vec3(1.0, 0.86, 0.82) * (l + 0.1), 0.15 * smoothstep(0.4, 1.0, l));
    c = saturation(c, 0.85);
    gl_FragColor = vec4(clamp(c, 0.0, 1.0), src.a);
}
