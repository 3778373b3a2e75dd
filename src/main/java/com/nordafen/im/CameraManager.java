/*
 * Keeps one shared android.hardware.Camera in static state, together with the chosen camera id,
 * the wanted preview aspect ratio and a mirrored flag. openCamera picks the id from CameraPrefs,
 * opens the device and runs configureParameters, which sets sizes, focus, JPEG output and
 * rotation. switchCamera is release, flip the stored facing, then open again. The preview and
 * flash methods act on whatever camera is open and do nothing, or return null, when none is. A
 * changed preview ratio reaches the device only on the next open, since configureParameters is
 * only called from openCamera.
 */
package com.nordafen.im;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Area;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraManager {
    /**
     * Facing id of the last chosen camera; openCamera overwrites it from CameraPrefs, so this
     * initial value matters only before the first open.
     */
    private static int cameraId = CameraInfo.CAMERA_FACING_FRONT;
    private static Camera camera = null;
    /**
     * Width to height ratio used to pick preview and picture sizes, 4:3 by default.
     */
    private static float previewRatio = 4.f / 3;

    private static boolean mirrored = false;

    static {
        // Starts true because cameraId starts as the front camera; openCamera later replaces it
        // with the stored preference.
        mirrored = cameraId == CameraInfo.CAMERA_FACING_FRONT;
    }

    public static Camera getCamera() {
        return camera;
    }

    /**
     * Opens the camera chosen in the preferences and configures it.
     *
     * @return True if a camera is open afterwards, false if opening failed.
     */
    public static boolean openCamera() {
        // An already open camera is kept as it is and is not reconfigured.
        if (camera == null) {
            if (!CameraPrefs.isFrontCamera()) {
                cameraId = CameraInfo.CAMERA_FACING_BACK;
            } else {
                cameraId = CameraInfo.CAMERA_FACING_FRONT;
            }
            // The mirrored flag is read from the same preference that setMirrored writes.
            mirrored = CameraPrefs.isBeautyEnabled();
            try {
                camera = Camera.open(cameraId);
            } catch (RuntimeException e) {
                // Camera.open throws a RuntimeException when the device is busy or missing; camera
                // then stays null.
                return false;
            }
            configureParameters();
            return true;
        } else {
            return true;
        }
    }

    /**
     * Release the held Camera instance for other applications to use.
     */
    public static void release() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public static void switchCamera() {
        // The old device must be released before another one can be opened.
        release();
        if (cameraId == CameraInfo.CAMERA_FACING_BACK) {
            cameraId = CameraInfo.CAMERA_FACING_FRONT;
            // The preference is written before openCamera because openCamera takes the id from
            // CameraPrefs, not from cameraId.
            CameraPrefs.setFrontCamera(true);
        } else {
            cameraId = CameraInfo.CAMERA_FACING_BACK;
            CameraPrefs.setFrontCamera(false);
        }
        openCamera();
    }

    /**
     * Start the camera preview on the given texture.
     */
    public static void startPreview(SurfaceTexture surfaceTexture) {
        if (camera != null) {
            try {
                camera.setPreviewTexture(surfaceTexture);
                camera.startPreview();
            } catch (IOException e) {
                //ignore even if failed to set preview
            }
        }
    }

    /**
     * Stop the camera preview
     */
    public static void stopPreview() {
        if (camera != null) {
            try {
                // The preview is stopped before the texture is detached; a failure in either step
                // is swallowed.
                camera.stopPreview();
                camera.setPreviewTexture(null);
            } catch (IOException | RuntimeException e) {
                //ignore if failed
            }
        }
    }

    public static String getFlashMode() {
        if (camera == null) return null;
        String mode = camera.getParameters().getFlashMode();
        return mode;
    }

    public static void setFlashMode(String mode) {
        // Nothing happens without an open camera or when the mode is empty by
        // ScreenUtils3.isEmpty.
        if (camera != null && !ScreenUtils3.isEmpty(mode)) {
            Parameters p = camera.getParameters();
            p.setFlashMode(mode);
            camera.setParameters(p);
        }
    }

    public static void setPreviewRatio(float otherRatio) {
        // Takes effect on the next openCamera and on later getPreviewSize calls.
        previewRatio = otherRatio;
    }

    public static float getPreviewRatio() {
        return previewRatio;
    }

    /**
     * Picks a video preview size for the current preview ratio.
     *
     * @return the preview size or null if failed to select a size
     */
    public static Size getPreviewSize() {
        if (camera == null) {
            return null;
        }
        try {
            Parameters p = camera.getParameters();
            List<Size> sizes = p.getSupportedPreviewSizes();
            Size size = null;
            try {
                // findVideoSize gets the inverted ratio, so 4/3 becomes 0.75; any exception it
                // throws leaves size null.
                size = CameraSizeUtil.getInstance().findVideoSize(sizes, 1 / previewRatio);
            } catch (Exception ex) {
            }
            return size;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Get the current camera config parameters and status
     *
     * @return a camera config object of the opened camera, or null if none is open; its values stay zero if they could not be read.
     */
    public static CameraConfig getCameraConfig() {
        if (camera == null) {
            return null;
        } else {
            CameraConfig config = new CameraConfig();
            try {
                Size previewSize = camera.getParameters().getPreviewSize();
                config.previewWidth = previewSize.width;
                config.previewHeight = previewSize.height;
                Size pictureSize = camera.getParameters().getPictureSize();
                config.pictureWidth = pictureSize.width;
                config.pictureHeight = pictureSize.height;
                CameraInfo cameraInfo = new CameraInfo();
                // Orientation comes from the static camera info for cameraId, while facing is
                // taken from the id itself.
                Camera.getCameraInfo(cameraId, cameraInfo);
                config.orientation = cameraInfo.orientation;
                config.frontFacing = cameraId == CameraInfo.CAMERA_FACING_FRONT;
            } catch (RuntimeException ignored) {
            }
            return config;
        }
    }

    public static boolean isFrontCamera() {
        return cameraId == CameraInfo.CAMERA_FACING_FRONT;
    }

    public static void setMirrored(boolean enable) {
        mirrored = enable;
        CameraPrefs.setBeautyEnabled(mirrored);
    }

    public static boolean isMirrored() {
        return mirrored;
    }

    private static void configureParameters() {
        if (camera == null) {
            return;
        }
        // Every change goes into this one Parameters copy and reaches the device only through
        // setParameters at the end.
        Camera.Parameters p = camera.getParameters();
        List<Size> previewSizes = p.getSupportedPreviewSizes();
        // The preview size is matched to previewRatio and the picture size is the high-resolution
        // match for the same ratio; a null result keeps the device default.
        Size previewSize = CameraSizeUtil.getInstance().findSizeByRatio(previewSizes, previewRatio);
        if (previewSize != null) {
            p.setPreviewSize(previewSize.width, previewSize.height);
        }
        List<Size> pictureSizes = p.getSupportedPictureSizes();
        Size pictureSize = CameraSizeUtil.getInstance().findHighResSize(pictureSizes, previewRatio);
        if (pictureSize != null) {
            p.setPictureSize(pictureSize.width, pictureSize.height);
        }
        List<String> supportedFocusModes = p.getSupportedFocusModes();
        // Focus modes are tried from continuous video to continuous picture to auto; only auto
        // gets metering and focus areas.
        if (supportedFocusModes.contains(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            p.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        } else if (supportedFocusModes.contains(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            p.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (supportedFocusModes.contains(Parameters.FOCUS_MODE_AUTO)) {
            p.setFocusMode(Parameters.FOCUS_MODE_AUTO);
            if (p.getMaxNumMeteringAreas() > 0) {
                List<Area> meteringAreas = new ArrayList<>();
                // Camera areas use coordinates from -1000 to 1000 across the frame, so this square
                // covers the central fifth of each axis; area weights run from 1 to 1000.
                Rect areaRect = new Rect(-200, -200, 200, 200);
                meteringAreas.add(new Area(areaRect, 600));
                p.setMeteringAreas(meteringAreas);
            }
            if (p.getMaxNumFocusAreas() > 0) {
                List<Area> focusAreas = new ArrayList<>();
                Rect insideTouch = new Rect(-200, -200, 200, 200);
                focusAreas.add(new Area(insideTouch, 1000));
                p.setFocusAreas(focusAreas);
            }
        }
        //use JPEG if it is supported
        for (Integer format : p.getSupportedPictureFormats()) {
            // Once JPEG is seen it is set; the loop goes on scanning but sets nothing else.
            if (format == ImageFormat.JPEG) {
                p.setPictureFormat(ImageFormat.JPEG);
            }
        }
        // 100 is the top JPEG quality, used for both the picture and its thumbnail.
        p.setJpegQuality(100);
        p.setJpegThumbnailQuality(100);
        // camera is open here, so conf is not null; only its facing and orientation are used, and
        // both come from camera info, not from the unapplied parameters.
        CameraConfig conf = getCameraConfig();
        if (conf.frontFacing) {
            // Front sensors are mirrored, so rotation is counted the other way, e.g. 270 gives 90
            // and 0 stays 0.
            p.setRotation((360 - conf.orientation) % 360);
        } else {
            // For the back camera the sensor orientation is used as it is, so 90 stays 90.
            p.setRotation(conf.orientation);
        }
        camera.setParameters(p);
        camera.setDisplayOrientation(0);
    }
}
