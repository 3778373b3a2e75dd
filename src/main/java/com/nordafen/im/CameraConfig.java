/*
 * Plain holder for preview and picture sizes, sensor orientation and facing.
 */
package com.nordafen.im;

public class CameraConfig {

    public int previewWidth;
    public int previewHeight;
    public int pictureWidth;
    public int pictureHeight;
    public int orientation;
    public boolean frontFacing;
}
