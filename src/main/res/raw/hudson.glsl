// Hudson: a cool, bright, bluish picture with a soft vignette.
// CurveFilter puts its declarations (uInputTexture, uCurveTexture, vTextureCoord) and helpers
// (curves, luma, saturation, vignette) in front of this; the tone curves come from the class.

void main() {
    vec4 src = texture2D(uInputTexture, vTextureCoord);
    vec3 c = curves(src.rgb);
    // The highlights take a pale blue tint.
    c = mix(c, c * vec3(0.94, 1.0, 1.1), smoothstep(0.3, 1.0, luma(c)));
    c *= mix(0.85, 1.0, vignette(0.35, 0.85));
    gl_FragColor = vec4(clamp(c, 0.0, 1.0), src.a);
}
