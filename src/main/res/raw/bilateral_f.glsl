// Bilateral smoothing, fragment stage: the average of the 5 x 5 grid, each sample weighted by its
// distance (Gaussian) and by how alike its colour is to that of the pixel, so flat areas such as skin
// even out while edges stay.
precision mediump float;
varying vec2 vTextureCoord;
varying vec2 vGridOrigin;
uniform sampler2D uInputTexture;
uniform vec2 uTexelStep;

void main() {
    vec4 src = texture2D(uInputTexture, vTextureCoord);
    vec3 sum = vec3(0.0);
    float total = 0.0;
    for (int y = 0; y < 5; y++) {
        for (int x = 0; x < 5; x++) {
            vec2 offset = vec2(float(x), float(y));
            vec3 c = texture2D(uInputTexture, vGridOrigin + offset * uTexelStep).rgb;
            vec2 d = offset - 2.0;
            vec3 diff = c - src.rgb;
            float w = exp(-dot(d, d) / 4.5) * exp(-dot(diff, diff) * 30.0);
            sum += c * w;
            total += w;
        }
    }
    gl_FragColor = vec4(sum / total, src.a);
}
