// Beauty, vertex stage: besides the pixel itself, eight sample points on a ring around it (four
// along the axes, four on the diagonals), uTexelStep apart; two points per varying.
attribute vec4 aPosition;
attribute vec4 aTextureCoord;
uniform mat4 uTextureMatrix;
uniform vec2 uTexelStep;
varying vec2 vTextureCoord;
varying vec4 vRing0;
varying vec4 vRing1;
varying vec4 vRing2;
varying vec4 vRing3;

void main() {
    gl_Position = aPosition;
    vec2 c = (uTextureMatrix * aTextureCoord).xy;
    vTextureCoord = c;
    vec2 sx = vec2(uTexelStep.x, 0.0);
    vec2 sy = vec2(0.0, uTexelStep.y);
    vec2 d = uTexelStep * 0.7071;
    vRing0 = vec4(c - sx, c + sx);
    vRing1 = vec4(c - sy, c + sy);
    vRing2 = vec4(c - d, c + d);
    vRing3 = vec4(c + vec2(d.x, -d.y), c + vec2(-d.x, d.y));
}
