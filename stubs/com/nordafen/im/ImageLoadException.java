// Stand-in for ImageLoadException of the ad SDK (no ad service is rebuilt): the image of a
// command notification could not be downloaded.
package com.nordafen.im;

public class ImageLoadException extends Exception {
    public ImageLoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
