// Reads the camera preview or a decoded video frame (an external OES texture) as an ordinary
// picture for the filters after it.
#extension GL_OES_EGL_image_external : require
precision mediump float;
varying vec2 vTextureCoord;
uniform samplerExternalOES uInputTexture;

void main() {
    gl_FragColor = texture2D(uInputTexture, vTextureCoord);
}
