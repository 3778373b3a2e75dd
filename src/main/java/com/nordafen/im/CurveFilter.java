package com.nordafen.im;

import android.opengl.GLES20;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Tone curves, as an image editor's "curves": a master curve for all channels and one curve each
 * for red, green and blue, given by control points from 0 to 255 and joined smoothly. The four
 * curves are baked into a 256 x 1 texture (red, green, blue) the fragment shader looks colours up
 * in. On its own the filter only maps the colours; the named looks extend it with their own
 * fragment shader, which gets CURVE_LIBRARY put in front: the declarations and the helpers
 * curves(), luma(), saturation() and vignette().
 */
public class CurveFilter extends ImageFilter {

    /**
     * This is put in front of every fragment shader, so a look's own shader must not declare these
     * uniforms or the varying again.
     */
    private static final String CURVE_LIBRARY = ""
            + "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform sampler2D uInputTexture;\n"
            + "uniform sampler2D uCurveTexture;\n"
            + "// The tone curves: red, green and blue of the 256 x 1 table.\n"
            + "vec3 curves(vec3 c) {\n"
            + "    vec3 i = (c * 255.0 + 0.5) / 256.0;\n"
            + "    return vec3(texture2D(uCurveTexture, vec2(i.r, 0.5)).r,\n"
            + "                texture2D(uCurveTexture, vec2(i.g, 0.5)).g,\n"
            + "                texture2D(uCurveTexture, vec2(i.b, 0.5)).b);\n"
            + "}\n"
            + "float luma(vec3 c) {\n"
            + "    return dot(c, vec3(0.299, 0.587, 0.114));\n"
            + "}\n"
            + "vec3 saturation(vec3 c, float amount) {\n"
            + "    return mix(vec3(luma(c)), c, amount);\n"
            + "}\n"
            + "// 1.0 up to inner from the centre, falling to 0.0 at outer (the corners are 0.707 away).\n"
            + "float vignette(float inner, float outer) {\n"
            + "    return 1.0 - smoothstep(inner, outer, distance(vTextureCoord, vec2(0.5)));\n"
            + "}\n";

    private static final String CURVE_SHADER = ""
            + "void main() {\n"
            + "    vec4 color = texture2D(uInputTexture, vTextureCoord);\n"
            + "    gl_FragColor = vec4(curves(color.rgb), color.a);\n"
            + "}\n";

    /**
     * Texture unit of the curve table; unit 0 holds the input and unit 3 the theme overlay.
     */
    private static final int CURVE_UNIT = 1;

    /**
     * Each curve maps an input level from 0 to 255 to an output level. They stay straight lines
     * until curves are loaded or set.
     */
    private int[] rgbCurve = identity();
    private int[] redCurve = identity();
    private int[] greenCurve = identity();
    private int[] blueCurve = identity();

    /**
     * The handle stays NO_TEXTURE until onInit builds the table.
     */
    private int curveTexture = TextureUtils.NO_TEXTURE;
    private int curveTextureLocation;

    public CurveFilter() {
        super(CURVE_SHADER);
    }

    /**
     * Used by the looks; their shader resource still gets CURVE_LIBRARY put in front.
     */
    protected CurveFilter(int fragmentShaderRes) {
        super(fragmentShaderRes);
    }

    /**
     * Reads curves from text: one line per curve, a name (rgb, red, green or blue) followed by
     * control points "in:out" with values 0-255 in rising order of "in", e.g.
     * "red 0:0 128:150 255:255". Lines starting with '#' are comments; a curve not given stays a
     * straight line. Must be called before init.
     */
    public void loadCurve(InputStream in) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split("\\s+");
                // The first part is the name and every later part gives two ints. For example,
                // "red 0:0 128:150" has 3 parts and gives 4 ints.
                int[] points = new int[(parts.length - 1) * 2];
                for (int i = 1; i < parts.length; i++) {
                    String[] pair = parts[i].split(":");
                    points[(i - 1) * 2] = Integer.parseInt(pair[0]);
                    points[(i - 1) * 2 + 1] = Integer.parseInt(pair[1]);
                }
                // A line with an unknown curve name is parsed and then ignored.
                if ("rgb".equals(parts[0])) {
                    rgbCurve = interpolate(points);
                } else if ("red".equals(parts[0])) {
                    redCurve = interpolate(points);
                } else if ("green".equals(parts[0])) {
                    greenCurve = interpolate(points);
                } else if ("blue".equals(parts[0])) {
                    blueCurve = interpolate(points);
                }
            }
        } catch (IOException | RuntimeException e) {
            AppLog.e("CurveFilter", "unreadable curve: " + e);
        } finally {
            try {
                // The stream is closed in every case, so the caller must not use it again.
                in.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    /**
     * Sets the curves from control points (in, out, in, out, ... with values 0-255); null keeps
     * a straight line.
     */
    protected void setCurves(int[] rgb, int[] red, int[] green, int[] blue) {
        rgbCurve = rgb != null ? interpolate(rgb) : identity();
        redCurve = red != null ? interpolate(red) : identity();
        greenCurve = green != null ? interpolate(green) : identity();
        blueCurve = blue != null ? interpolate(blue) : identity();
    }

    @Override
    protected void onInit() {
        // The master curve comes first, then each channel's own curve.
        ByteBuffer table = ByteBuffer.allocateDirect(256 * 4).order(ByteOrder.nativeOrder());
        for (int i = 0; i < 256; i++) {
            // The (byte) cast turns 128-255 into negative Java bytes, but the bits stay the
            // unsigned level GL reads.
            table.put((byte) redCurve[rgbCurve[i]]);
            table.put((byte) greenCurve[rgbCurve[i]]);
            table.put((byte) blueCurve[rgbCurve[i]]);
            table.put((byte) 255);
        }
        // The texture is made while CURVE_UNIT is active, and then unit 0 is made active again so
        // the input binding is left alone.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + CURVE_UNIT);
        // The table is 256 x 1. curves() samples texel centres at (c*255+0.5)/256, so level 255 is
        // read at 0.998.
        curveTexture = TextureUtils.loadTexture(table, 256, 1, TextureUtils.NO_TEXTURE);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        curveTextureLocation = getUniformLocation("uCurveTexture");
    }

    @Override
    protected String completeFragmentShader(String source) {
        // The library goes first because GLSL needs curves(), luma() and the other helpers
        // declared before the look's main() calls them.
        return CURVE_LIBRARY + source;
    }

    @Override
    protected void onDrawArraysPre() {
        // The table is bound again before every draw, because other filters may use the same unit.
        bindTexture(CURVE_UNIT, curveTexture, curveTextureLocation);
    }

    @Override
    protected void onDestroy() {
        curveTexture = deleteTexture(curveTexture);
    }

    private static int[] identity() {
        int[] curve = new int[256];
        for (int i = 0; i < 256; i++) {
            curve[i] = i;
        }
        return curve;
    }

    /**
     * A 256-entry table through the control points, joined by a monotone cubic (Fritsch-Carlson),
     * so the curve never overshoots between two points; flat before the first and after the last.
     */
    static int[] interpolate(int[] points) {
        // A trailing odd value is dropped by the integer division.
        int n = points.length / 2;
        int[] curve = new int[256];
        // With no points the curve is a straight line. With one point the output is flat at that
        // point's out value, whatever its in value.
        if (n == 0) {
            return identity();
        }
        if (n == 1) {
            for (int i = 0; i < 256; i++) {
                curve[i] = clamp(points[1]);
            }
            return curve;
        }
        float[] x = new float[n];
        float[] y = new float[n];
        for (int i = 0; i < n; i++) {
            x[i] = points[i * 2];
            y[i] = points[i * 2 + 1];
        }
        float[] slope = new float[n - 1];
        for (int i = 0; i < n - 1; i++) {
            // The 1e-6 floor avoids dividing by zero when two points share an input.
            slope[i] = (y[i + 1] - y[i]) / Math.max(x[i + 1] - x[i], 1e-6f);
        }
        float[] tangent = new float[n];
        tangent[0] = slope[0];
        tangent[n - 1] = slope[n - 2];
        for (int i = 1; i < n - 1; i++) {
            // A zero tangent at a peak or valley, where the slopes differ in sign or one is zero,
            // stops overshoot there.
            tangent[i] = slope[i - 1] * slope[i] <= 0 ? 0 : (slope[i - 1] + slope[i]) / 2;
        }
        for (int i = 0; i < n - 1; i++) {
            // A flat segment gets flat tangents at both ends, so it stays flat.
            if (slope[i] == 0) {
                tangent[i] = 0;
                tangent[i + 1] = 0;
                continue;
            }
            float a = tangent[i] / slope[i];
            float b = tangent[i + 1] / slope[i];
            float h = a * a + b * b;
            // If the tangents, taken relative to the slope, lie outside the circle of radius 3,
            // both are scaled onto it. For example, a = b = 3 gives h = 18 and t = 0.707, so both
            // tangents become 2.12 times the slope.
            if (h > 9) {
                float t = 3 / (float) Math.sqrt(h);
                tangent[i] = t * a * slope[i];
                tangent[i + 1] = t * b * slope[i];
            }
        }
        // Because v rises, the segment only moves forward, which relies on points given in rising
        // order of "in".
        int segment = 0;
        for (int v = 0; v < 256; v++) {
            if (v <= x[0]) {
                curve[v] = clamp(Math.round(y[0]));
                continue;
            }
            if (v >= x[n - 1]) {
                curve[v] = clamp(Math.round(y[n - 1]));
                continue;
            }
            // Since v < x[n-1], the loop stops with segment + 1 at n-1 at most.
            while (v > x[segment + 1]) {
                segment++;
            }
            float h = x[segment + 1] - x[segment];
            float t = (v - x[segment]) / h;
            float t2 = t * t;
            float t3 = t2 * t;
            // This is the cubic Hermite form: it gives y[segment] at t = 0 and y[segment+1] at t =
            // 1.
            float value = (2 * t3 - 3 * t2 + 1) * y[segment]
                    + (t3 - 2 * t2 + t) * h * tangent[segment]
                    + (-2 * t3 + 3 * t2) * y[segment + 1]
                    + (t3 - t2) * h * tangent[segment + 1];
            curve[v] = clamp(Math.round(value));
        }
        return curve;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
