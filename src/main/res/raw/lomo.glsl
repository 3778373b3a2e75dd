// Lomo: the toy-camera look, saturated and contrasty with heavy dark corners.
// CurveFilter puts its declarations (uInputTexture, uCurveTexture, vTextureCoord) and helpers
// (curves, luma, saturation, vignette) in front of this; the tone curves come from the class.

void main() {
    vec4 src = texture2D(uInputTexture, vTextureCoord);
    vec3 c = saturation(curves(src.rgb), 1.4);
    c *= mix(0.3, 1.0, vignette(0.25, 0.75));
    gl_FragColor = vec4(clamp(c, 0.0, 1.0), src.a);
}
