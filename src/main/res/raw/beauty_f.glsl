// Beauty, fragment stage: an edge-keeping blur (ring samples weighted by how close their colour
// is to that of the pixel), applied only where the colour is skin-like, then a slight lightening.
// uStrength 0.0 leaves the picture unchanged.
precision mediump float;
varying vec2 vTextureCoord;
varying vec4 vRing0;
varying vec4 vRing1;
varying vec4 vRing2;
varying vec4 vRing3;
uniform sampler2D uInputTexture;
uniform float uStrength;

vec3 centre;
vec3 sum;
float total;

void addSample(vec2 coord) {
    vec3 c = texture2D(uInputTexture, coord).rgb;
    vec3 diff = c - centre;
    // Alike colours count fully, different ones (an edge) hardly at all.
    float w = exp(-dot(diff, diff) * 40.0);
    sum += c * w;
    total += w;
}

void main() {
    vec4 src = texture2D(uInputTexture, vTextureCoord);
    if (uStrength <= 0.0) {
        gl_FragColor = src;
        return;
    }
    centre = src.rgb;
    sum = centre;
    total = 1.0;
    addSample(vRing0.xy);
    addSample(vRing0.zw);
    addSample(vRing1.xy);
    addSample(vRing1.zw);
    addSample(vRing2.xy);
    addSample(vRing2.zw);
    addSample(vRing3.xy);
    addSample(vRing3.zw);
    vec3 smoothed = sum / total;

    // Skin tones sit in a narrow band of the YCbCr chroma plane.
    float cb = dot(centre, vec3(-0.1687, -0.3313, 0.5));
    float cr = dot(centre, vec3(0.5, -0.4187, -0.0813));
    float skin = (1.0 - smoothstep(0.04, 0.12, abs(cb + 0.07))) * (1.0 - smoothstep(0.05, 0.14, abs(cr - 0.11)));

    vec3 result = mix(centre, smoothed, uStrength * (0.35 + 0.65 * skin));
    // Lightens the midtones a little, more with a higher level.
    result += result * (1.0 - result) * 0.25 * uStrength;
    gl_FragColor = vec4(clamp(result, 0.0, 1.0), src.a);
}
