// Stand-in for AdException of the ad SDK the launch screen uses (no ad service is rebuilt): an ad
// that cannot be shown.
package com.nordafen.im;

public class AdException extends Exception {
    public AdException(String message) {
        super(message);
    }
}
