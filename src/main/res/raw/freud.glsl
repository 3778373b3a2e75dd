// Freud: a contrasty, almost colourless picture with film grain.
// CurveFilter puts its declarations (uInputTexture, uCurveTexture, vTextureCoord) and helpers
// (curves, luma, saturation, vignette) in front of this; the tone curves come from the class.

// A repeatable pseudo-random value per position, for the grain.
// Kept to small numbers, which medium precision holds.
float noise(vec2 p) {
    p = fract(p * vec2(0.1031, 0.1030));
    p += dot(p, p.yx + 19.19);
    return fract((p.x + p.y) * p.x);
}

void main() {
    vec4 src = texture2D(uInputTexture, vTextureCoord);
    vec3 c = saturation(curves(src.rgb), 0.15);
    float grain = (noise(floor(vTextureCoord * 1024.0)) - 0.5) * 0.12;
    c += grain;
    gl_FragColor = vec4(clamp(c, 0.0, 1.0), src.a);
}
