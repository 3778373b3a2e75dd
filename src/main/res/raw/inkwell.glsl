// Inkwell: black and white with a deeper contrast.
// CurveFilter puts its declarations (uInputTexture, uCurveTexture, vTextureCoord) and helpers
// (curves, luma, saturation, vignette) in front of this; the tone curves come from the class.

void main() {
    vec4 src = texture2D(uInputTexture, vTextureCoord);
    float grey = luma(curves(src.rgb));
    gl_FragColor = vec4(vec3(grey), src.a);
}
