package com.nordafen.im;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.talnero.filter.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.FloatBuffer;

/**
 * Base of the GL filter pipeline: one shader program that draws an input texture onto a quad in
 * the bound framebuffer (the screen, a FilterGroup's framebuffer or the recorder's). On its own it
 * copies the texture unchanged. Subclasses give their fragment shader (a raw resource of the
 * filter library, or source text) and set their own uniforms in onInit and onDrawArraysPre.
 *
 * Built on any thread; init, draw and destroy run on the thread that owns the GL context.
 */
public class GLFilter {

    private final int vertexShaderRes;
    private final int fragmentShaderRes;
    private final String fragmentShaderSource;

    protected int program;
    private int positionLocation;
    private int textureCoordLocation;
    private int textureMatrixLocation;
    private int inputTextureLocation;

    /**
     * Set through setInputSize and setOutputSize before draw; subclasses read them when setting
     * uniforms.
     */
    protected int inputWidth;
    protected int inputHeight;
    protected int outputWidth;
    protected int outputHeight;

    /**
     * Applied to the texture coordinates in the vertex shader; identity except for camera/video
     * input, whose SurfaceTexture gives its own matrix.
     */
    protected final float[] textureMatrix = new float[16];

    /**
     * While false, draw and destroy do nothing.
     */
    private boolean initialized = false;

    public GLFilter() {
        this(R.raw.default_vertex, R.raw.default_fragment);
    }

    protected GLFilter(int fragmentShaderRes) {
        this(R.raw.default_vertex, fragmentShaderRes);
    }

    protected GLFilter(int vertexShaderRes, int fragmentShaderRes) {
        this.vertexShaderRes = vertexShaderRes;
        this.fragmentShaderRes = fragmentShaderRes;
        this.fragmentShaderSource = null;
        Matrix.setIdentityM(textureMatrix, 0);
    }

    /**
     * For filters whose fragment shader is written in the class itself.
     */
    protected GLFilter(String fragmentShaderSource) {
        this.vertexShaderRes = R.raw.default_vertex;
        // 0 is never read, because init takes fragmentShaderSource whenever it is set.
        this.fragmentShaderRes = 0;
        this.fragmentShaderSource = fragmentShaderSource;
        Matrix.setIdentityM(textureMatrix, 0);
    }

    /**
     * Compiles the program in the current GL context. After destroy it can run again, in the same
     * or another context.
     */
    public void init() {
        // The text is read again on every init, so a program can be built again after destroy.
        String fragment = fragmentShaderSource != null ? fragmentShaderSource : readRawText(fragmentShaderRes);
        program = createProgram(readRawText(vertexShaderRes), completeFragmentShader(fragment));
        positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        textureCoordLocation = GLES20.glGetAttribLocation(program, "aTextureCoord");
        // A uniform the shader lacks gets -1, and glUniform calls with -1 are ignored.
        textureMatrixLocation = GLES20.glGetUniformLocation(program, "uTextureMatrix");
        inputTextureLocation = GLES20.glGetUniformLocation(program, "uInputTexture");
        // The program is linked by now, so subclasses can look up their uniforms and make their
        // textures.
        onInit();
        initialized = true;
    }

    protected void onInit() {
    }

    /**
     * The fragment shader as compiled; subclasses may put shared declarations in front.
     */
    protected String completeFragmentShader(String source) {
        return source;
    }

    public void destroy() {
        if (initialized) {
            // Cleared first, so a second destroy or a later draw does nothing.
            initialized = false;
            GLES20.glDeleteProgram(program);
            program = 0;
            // Subclass resources go after the program, while the GL context is still current.
            onDestroy();
        }
    }

    protected void onDestroy() {
    }

    public void setInputSize(int width, int height) {
        inputWidth = width;
        inputHeight = height;
    }

    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    /**
     * GL_TEXTURE_2D; camera/video input overrides it with the external (OES) target.
     */
    protected int getTextureTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    /**
     * Draws textureId with the quad corners of cubeBuffer and the texture coordinates of
     * textureBuffer (four x,y pairs each, as TextureUtils.CUBE) into the bound framebuffer and
     * viewport. Does nothing before init.
     */
    public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if (!initialized) {
            return;
        }
        GLES20.glUseProgram(program);

        // glVertexAttribPointer reads from the buffer's position, and a caller may have moved it.
        cubeBuffer.position(0);
        // Two floats per vertex, tightly packed (stride 0), for the four corners drawn as a strip.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(textureCoordLocation, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordLocation);
        GLES20.glUniformMatrix4fv(textureMatrixLocation, 1, false, textureMatrix, 0);

        // Unit 0 is chosen every time: the view leaves unit 3 active after a theme upload.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(getTextureTarget(), textureId);
        // uInputTexture samples unit 0.
        GLES20.glUniform1i(inputTextureLocation, 0);

        // Extra textures must use units other than 0, which holds the input.
        onDrawArraysPre();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(textureCoordLocation);
        // onDrawArraysPre may have switched units through bindTexture, so unit 0 is chosen again
        // before the input is unbound.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(getTextureTarget(), 0);
    }

    /**
     * Sets the subclass's uniforms and binds its extra textures, with the program in use.
     */
    protected void onDrawArraysPre() {
    }

    protected int getUniformLocation(String name) {
        return GLES20.glGetUniformLocation(program, name);
    }

    /**
     * Binds one of the filter's own 2D textures (none for -1) on the given unit and points the
     * sampler uniform at that unit.
     */
    protected static void bindTexture(int unit, int texture, int samplerLocation) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        // -1 is not a GL texture name, so 0 is bound instead.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture == TextureUtils.NO_TEXTURE ? 0 : texture);
        GLES20.glUniform1i(samplerLocation, unit);
    }

    /**
     * Deletes one of the filter's own textures; returns -1 for the field that held it.
     */
    protected static int deleteTexture(int texture) {
        // -1 marks that there is no texture to delete.
        if (texture != TextureUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
        }
        // Callers write field = deleteTexture(field), so the same texture is never deleted twice.
        return TextureUtils.NO_TEXTURE;
    }

    private static String readRawText(int resId) {
        InputStream in = AppContext.get().getResources().openRawResource(resId);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Shader files are read as UTF-8 text.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A shader that cannot be read stops init with an exception, and no fallback shader is
            // used.
            throw new IllegalStateException("cannot read shader " + resId, e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            // Link failures are only logged; the program handle is returned either way.
            AppLog.e("GLFilter", "link failed: " + GLES20.glGetProgramInfoLog(program));
        }
        // The linked program keeps what it needs; the shader objects can go.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            // Only logged; the shader is returned and attached either way.
            AppLog.e("GLFilter", "compile failed: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }
}
