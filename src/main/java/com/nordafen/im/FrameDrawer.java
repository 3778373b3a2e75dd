/*
 * Takes the frame for a timestamp out of FrameCache and draws it into a 3:4 area as wide as the
 * display, centred along the axis it does not fill.
 */
package com.nordafen.im;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

public class FrameDrawer {
    public static void drawFrame(Canvas canvas, long timestamp) {
        int canvasWidth = AppContext.getContext().getResources().getDisplayMetrics().widthPixels;

        int canvasHeight = canvasWidth * 4 / 3;
        Bitmap frame = FrameCache.getInstance().getFrame(timestamp, true);
        int frameHeight = frame.getHeight();
        int frameWidth = frame.getWidth();
        RectF rectF = null;

        // A portrait frame fills the height. On a 1080 display the area is 1080x1440, so a 360x640
        // frame scales by 2.25 to 810 wide and starts at left 135.
        if (frameHeight > frameWidth) {
            float ratio = (float) canvasHeight / (float) frameHeight;
            float frameDisplayWidth = ratio * frameWidth;
            float left = (canvasWidth - frameDisplayWidth) / 2;
            rectF = new RectF(left, 0, canvasWidth - left, canvasHeight);
        } else {
            float ratio = (float) canvasWidth / (float) frameWidth;
            float frameDisplayHeight = ratio * frameHeight;
            float top = (canvasHeight - frameDisplayHeight) / 2;
            rectF = new RectF(0, top, canvasWidth, canvasHeight - top);
        }

        canvas.drawBitmap(frame, null, rectF, null);
    }
}
