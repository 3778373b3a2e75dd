// Stand-in for AdLoader of the ad SDK (no ad service is rebuilt): an ad's creative is the local
// file its item names, so nothing is downloaded for it; the image of a command notification is
// downloaded from its URL.
package com.nordafen.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AdLoader {

    /**
     * The ad's creative; the item has one file for both orientations.
     */
    public static AdResult loadAd(AdItem item, boolean landscape) {
        return item.getCreativePath() == null ? null : AdResult.of(item.getCreativePath());
    }

    public static void validate(AdItem item) throws AdException {
        if (item == null || item.getCreativePath() == null) {
            throw new AdException("ad without a creative");
        }
    }

    /**
     * Whether the creative is on the device.
     */
    public static boolean isReady(Context context, AdItem item) {
        return AdResult.of(item.getCreativePath()).exists();
    }

    public static void setReady(AdItem item, boolean ready) {
        item.ready = ready;
    }

    /**
     * Downloads and decodes the message's image; null when the data is not an image.
     */
    public static Bitmap loadImage(CmdInfo.MessageInfo messageInfo) throws ImageLoadException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(messageInfo.imageUrl).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            throw new ImageLoadException("cannot load " + messageInfo.imageUrl, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
