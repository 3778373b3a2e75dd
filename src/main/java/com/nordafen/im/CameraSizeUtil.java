/*
 * Singleton helper that picks a camera size from a list by aspect ratio. findSizeByRatio and
 * findHighResSize sort the caller's list in place by area, largest first, then take the first size
 * whose width over height is within 0.01 of the ratio. findVideoSize sorts the list smallest first
 * and takes the first size that is at least 480 tall and whose height over width is at most the
 * ratio. Both comparators are held as fields and reused on every call.
 */
package com.nordafen.im;

import android.hardware.Camera;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraSizeUtil {

    private DescAreaComparator descendingComparator = new DescAreaComparator();
    private AscAreaComparator ascendingComparator = new AscAreaComparator();

    public static CameraSizeUtil getInstance() {
        return CameraSizeUtilHolder.INSTANCE;
    }

    private CameraSizeUtil() {
    }

    /**
     * Holder class: INSTANCE is created when this class is first loaded, which happens on the
     * first getInstance call.
     */
    static class CameraSizeUtilHolder {
        private static CameraSizeUtil INSTANCE = new CameraSizeUtil();
    }

    public Camera.Size findSizeByRatio(List<Camera.Size> sizes, float ratio) {
        Collections.sort(sizes, descendingComparator);
        for (int i = 0; i < sizes.size(); i++) {
            if (matchesRatio(sizes.get(i), ratio)) {
                return sizes.get(i);
            }
        }
        // When no size matches the ratio, the largest size is the fallback.
        return sizes.get(0);
    }

    public Camera.Size findHighResSize(List<Camera.Size> sizes, float ratio) {
        Collections.sort(sizes, descendingComparator);
        for (Camera.Size size : sizes) {
            // Example: with ratio 16/9, 1920x1080 is accepted because 1920/1080 is about 1.778 and
            // 1080 < 1920 <= 2160. The method returns null when no size fits.
            if (matchesRatio(size, ratio) && size.width <= 2160 && size.width > 1080) {
                return size;
            }
        }
        return null;
    }

    public Camera.Size findVideoSize(List<Camera.Size> sizes, float ratio) {
        if (sizes == null || sizes.size() <= 0) {
            return null;
        }
        Collections.sort(sizes, ascendingComparator);
        for (Camera.Size size : sizes) {
            // The ratio here is height over width, the inverse of matchesRatio; for 1280x720 it is
            // 0.5625.
            float rate = (float) size.height / (float) size.width;
            LogUtil.d("CameraMeasureUtil", "preview width=" + size.width + " height=" + size.height + "rate="+rate);
            if (size.height >= 480 && rate <= ratio) {
                LogUtil.d("CameraMeasureUtil", "select with video width=" + size.width + " height=" + size.height + " ratio=" + ratio);
                return size;
            }
        }
        return null;
    }

    public boolean matchesRatio(Camera.Size size, float ratio) {
        // Example: 1280x720 gives 1.7778, so a ratio of 1.78 passes because the difference is
        // about 0.0022.
        return Math.abs((float) size.width / (float) size.height - ratio) <= 0.01;
    }

    public class DescAreaComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareAreaDesc((Camera.Size) lhs, (Camera.Size) rhs);
        }

        /**
         * size比较类
         */
        public int compareAreaDesc(Camera.Size s1, Camera.Size s2) {
            // Larger areas sort first. Equal areas compare as 0, and since Collections.sort is
            // stable they keep their input order.
            return s1.width * s1.height == s2.width * s2.height ? 0 : (s1.width * s1.height < s2.width * s2.height ? 1 : -1);
        }
    }

    public class AscAreaComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareAreaAsc((Camera.Size) lhs, (Camera.Size) rhs);
        }

        /**
         * size比较类
         */
        public int compareAreaAsc(Camera.Size s1, Camera.Size s2) {
            return s1.width * s1.height == s2.width * s2.height ? 0 : (s1.width * s1.height < s2.width * s2.height ? -1 : 1);
        }
    }
}
