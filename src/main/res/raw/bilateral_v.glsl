// Bilateral smoothing, vertex stage: the pixel, and the corner of its 5 x 5 sample grid
// (two steps back along each axis), uTexelStep between two samples.
attribute vec4 aPosition;
attribute vec4 aTextureCoord;
uniform mat4 uTextureMatrix;
uniform mediump vec2 uTexelStep;
varying vec2 vTextureCoord;
varying vec2 vGridOrigin;

void main() {
    gl_Position = aPosition;
    vTextureCoord = (uTextureMatrix * aTextureCoord).xy;
    vGridOrigin = vTextureCoord - 2.0 * uTexelStep;
}
