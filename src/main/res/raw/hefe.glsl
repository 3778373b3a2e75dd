// Hefe: strong contrast, rich warm colour and burnt edges.
// CurveFilter puts its declarations (uInputTexture, uCurveTexture, vTextureCoord) and helpers
// (curves, luma, saturation, vignette) in front of this; the tone curves come from the class.

void main() {
    vec4 src = texture2D(uInputTexture, vTextureCoord);
    vec3 c = saturation(curves(src.rgb), 1.3);
    // Edge burn: the corners darken to about half, with a reddish tinge.
    float v = vignette(0.3, 0.85);
    c *= mix(vec3(0.6, 0.52, 0.48), vec3(1.0), v);
    gl_FragColor = vec4(clamp(c, 0.0, 1.0), src.a);
}
