// Copies the input texture unchanged.
precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D uInputTexture;

void main() {
    gl_FragColor = texture2D(uInputTexture, vTextureCoord);
}
