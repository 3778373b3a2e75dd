// Rise: a soft warm glow with gentle contrast and a lighter centre.
// CurveFilter puts its declarations (uInputTexture, uCurveTexture, vTextureCoord) and helpers
// (curves, luma, saturation, vignette) in front of this; the tone curves come from the class.

void main() {
    vec4 src = texture2D(uInputTexture, vTextureCoord);
    vec3 c = curves(src.rgb);
    // Glow: the picture screened over itself, a fifth of the way.
    c = mix(c, 1.0 - (1.0 - c) * (1.0 - c), 0.2);
    c *= mix(0.92, 1.05, vignette(0.2, 0.8));
    gl_FragColor = vec4(clamp(c, 0.0, 1.0), src.a);
}
