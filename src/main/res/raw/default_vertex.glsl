// Vertex stage shared by every filter: the corners of the quad go through unchanged, the texture
// coordinates through uTextureMatrix (identity, or the SurfaceTexture matrix for camera/video).
attribute vec4 aPosition;
attribute vec4 aTextureCoord;
uniform mat4 uTextureMatrix;
varying vec2 vTextureCoord;

void main() {
    gl_Position = aPosition;
    vTextureCoord = (uTextureMatrix * aTextureCoord).xy;
}
