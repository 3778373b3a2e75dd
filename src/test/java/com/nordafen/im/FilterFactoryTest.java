package com.nordafen.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The camera's filters off the GL thread: each named filter is made and builds its program from
 * its shader text (res/raw of the filter library, or its own source); GL itself does nothing here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FilterFactoryTest.ShaderSources.class)
public class FilterFactoryTest {

    /** The device's GL as far as these tests need it: it keeps the shader text it is given. */
    @Implements(GLES20.class)
    public static class ShaderSources {
        static final List<String> given = new ArrayList<>();

        @Implementation
        protected static void glShaderSource(int shader, String source) {
            given.add(source);
        }
    }

    @Test
    public void everyNamedFilterIsMadeAndCompilesItsVertexAndFragmentShaderText() {
        for (FilterFactory.FilterType type : FilterFactory.FilterType.values()) {
            if (type == FilterFactory.FilterType.NONE) {
                continue;
            }
            ImageFilter filter = FilterFactory.createFilter(type);
            assertNotNull(type + " has a filter", filter);
            // Cleared after createFilter and before init, so only the shaders init compiles are
            // counted.
            ShaderSources.given.clear();
            filter.init();
            assertEquals(type + " compiles two shaders", 2, ShaderSources.given.size());
            // Order matters: the vertex shader's text is given first and the fragment shader's
            // second.
            assertTrue(type + " vertex shader", ShaderSources.given.get(0).contains("gl_Position"));
            assertTrue(type + " fragment shader", ShaderSources.given.get(1).contains("gl_FragColor"));
            // No named filter may fall back to NONE's name.
            assertNotEquals(type + " has its own name", R.string.filter_none, FilterFactory.getFilterNameRes(type));
        }
    }

    @Test
    public void noneHasNoFilterAndTheNoneName() {
        assertNull(FilterFactory.createFilter(FilterFactory.FilterType.NONE));
        assertEquals(R.string.filter_none, FilterFactory.getFilterNameRes(FilterFactory.FilterType.NONE));
    }
}
