// Toaster: a burnt orange glow in the centre fading to dark reddish-brown corners.
// CurveFilter puts its declarations (uInputTexture, uCurveTexture, vTextureCoord) and helpers
// (curves, luma, saturation, vignette) in front of this; the tone curves come from the class.

void main() {
    vec4 src = texture2D(uInputTexture, vTextureCoord);
    vec3 c = curves(src.rgb);
    float v = vignette(0.1, 0.75);
    // Orange glow screened onto the centre, reddish-brown darkness at the edges.
    vec3 glow = vec3(0.45, 0.22, 0.05) * v;
    c = 1.0 - (1.0 - c) * (1.0 - glow);
    c *= mix(vec3(0.55, 0.4, 0.35), vec3(1.0), v);
    gl_FragColor = vec4(clamp(c, 0.0, 1.0), src.a);
}
