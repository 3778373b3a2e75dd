// 1977: a faded picture with a rosy red tint and soft blacks.
// CurveFilter puts its declarations (uInputTexture, uCurveTexture, vTextureCoord) and helpers
// (curves, luma, saturation, vignette) in front of this; the tone curves come from the class.

void main() {
    vec4 src = texture2D(uInputTexture, vTextureCoord);
    vec3 c = saturation(curves(src.rgb), 0.85);
    gl_FragColor = vec4(clamp(c, 0.0, 1.0), src.a);
}
