package com.nordafen.im;

/**
 * A look the user can give the camera picture (the filters FilterFactory makes, also drawn on the
 * picker's thumbnails); a GLFilter under the name the filter list uses.
 */
public abstract class ImageFilter extends GLFilter {

    /**
     * Shaders come as raw resource ids (a fragment one alone, or vertex and fragment) or as
     * fragment source text.
     */
    protected ImageFilter(int fragmentShaderRes) {
        super(fragmentShaderRes);
    }

    protected ImageFilter(int vertexShaderRes, int fragmentShaderRes) {
        super(vertexShaderRes, fragmentShaderRes);
    }

    protected ImageFilter(String fragmentShaderSource) {
        super(fragmentShaderSource);
    }
}
