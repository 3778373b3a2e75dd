/*
 * Builds a group avatar from member bitmaps: each is scaled, cut into a circle with a smaller
 * circle cleared from it, and placed at a position from GroupLayoutUtils. createGroupBitmap clamps
 * the count to GroupLayoutUtils.getMaxCount() and fixes the clearing scale at 0.15,
 * createGroupBitmapLayout allocates the target, and drawGroupLayout sizes, places and draws each
 * item through createCircleBitmap.
 */
package com.nordafen.im;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.List;

public class GroupAvatarCompositor {

    public final static void drawGroup(Canvas canvas, int size, List<Bitmap> bitmaps, float scale) {
        if (bitmaps != null) {
            // An empty list gives count 0, no ratios and nothing drawn; bitmaps past the maximum
            // are ignored.
            int count = Math.min(bitmaps.size(), GroupLayoutUtils.getMaxCount());

            float[] ratios = GroupLayoutUtils.getLayoutRatios(count);
            if (ratios != null) {
                GroupAvatarCompositor.drawGroupLayout(canvas, size, bitmaps, count, ratios, scale);
            }
        }
    }

    public final static void drawGroupLayout(Canvas canvas, int size, List<Bitmap> bitmaps, int count, float[] ratios, float scale) {
        if (bitmaps != null) {
            float[] angles = GroupLayoutUtils.getLayoutAngles(count);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            Matrix layoutMatrix = new Matrix();
            // ratios[0] is an item's size as a fraction of the whole avatar, applied after each
            // bitmap is fitted to size.
            layoutMatrix.postScale(ratios[0], ratios[0]);
            canvas.save();
            for (int i = 0; i < bitmaps.size(); i++) {
                // Drawing stops at the first index without an angle or the first null bitmap, so
                // later items are not drawn.
                if (i >= angles.length) {
                    return;
                }
                Bitmap bm = bitmaps.get(i);
                if (bm == null) {
                    return;
                }
                Matrix itemMatrix = new Matrix();
                // Each bitmap is stretched to size x size, then shrunk by ratios[0]; four members
                // on a 200-pixel avatar become 86-pixel items.
                itemMatrix.postScale((float) size / bm.getWidth(), (float) size / bm.getHeight());
                canvas.save();
                itemMatrix.postConcat(layoutMatrix);
                float[] position = GroupLayoutUtils.getItemPosition(count, i, (float) size, ratios);
                canvas.translate(position[0], position[1]);
                Bitmap scaledBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), itemMatrix, true);
                Bitmap circleBitmap = GroupAvatarCompositor.createCircleBitmap(scaledBitmap, scaledBitmap.getWidth(), scaledBitmap.getHeight(), (int) angles[i], scale);
                canvas.drawBitmap(circleBitmap, 0, 0, paint);
                canvas.restore();
            }
            canvas.restore();
        }
    }

    public final static Bitmap createCircleBitmap(Bitmap bitmap, int width, int height, int angle, float scale) {
        Bitmap circleBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circleBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        int r = Math.round(width / 2f);
        canvas.drawCircle(r, r, r, paint);

        // SRC_IN keeps the bitmap only where the circle was drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        if (angle != 360) {
            Matrix clearMatrix = new Matrix();
            // The cleared circle is centred at width*(1.5-scale) before rotation: with scale 0.15
            // a 100-wide item loses a radius-50 circle centred at x=135, biting into its right
            // edge, then turned by the item's angle about its centre.
            clearMatrix.setRotate(angle, width / 2, height / 2);
            canvas.setMatrix(clearMatrix);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawCircle(width * (1.5f - scale), r, r, paint);
        }

        return circleBitmap;
    }

    public final static Bitmap createGroupBitmap(int width, int height, List<Bitmap> bitmaps) {
        int count = Math.min(bitmaps.size(), GroupLayoutUtils.getMaxCount());
        float ratios[] = GroupLayoutUtils.getLayoutRatios(count);
        float scale = 0.15f;
        return GroupAvatarCompositor.createGroupBitmapLayout(width, height, bitmaps, count, ratios, scale);
    }

    public final static Bitmap createGroupBitmapLayout(int width, int height, List<Bitmap> bitmaps, int count, float[] ratios, float scale) {
        Bitmap groupBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(groupBitmap);
        if (ratios != null) {
            GroupAvatarCompositor.drawGroupLayout(canvas, Math.min(width, height), bitmaps, count, ratios, scale);
        }

        return groupBitmap;
    }
}
