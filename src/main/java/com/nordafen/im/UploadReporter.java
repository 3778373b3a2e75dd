/*
 * Logs whether an upload succeeded, with the SDK version, under the ST.Beyla tag; failures log a
 * warning that includes the error.
 */
package com.nordafen.im;

/**
 * Logs how each Beyla upload ended.
 */
public class UploadReporter {

    public static void report(int sdkVer, boolean success, Exception error) {
        if (success) {
            Logger.d("ST.Beyla", "upload succeeded, sdk " + sdkVer);
        } else {
            Logger.w("ST.Beyla", "upload failed, sdk " + sdkVer + ": " + error);
        }
    }
}
