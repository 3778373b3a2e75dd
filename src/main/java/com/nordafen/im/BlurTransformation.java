/*
 * Glide bitmap transformation that tints an image with one colour and blurs it with the
 * RenderScript blur intrinsic. Radii above 25 are handled by shrinking the bitmap, blurring it at
 * 25 and enlarging it back, so the effective blur grows past the intrinsic's limit. The
 * constructor fixes radius and scale once; transform reads them on each call and getId folds them
 * into Glide's cache key.
 */
package com.nordafen.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class BlurTransformation extends BitmapTransformation {
    private float radius;
    private int color;
    private Context context;
    // Do a quick blur by scaling the image
    private float scaleFactor = 1f;

    public BlurTransformation(Context context, float radius, int radiusColor) {
        super(context);
        this.context = context;

        // Worked example: radius 50 gives scaleFactor 2 and a blur radius of 25, so a 400x300
        // image is blurred at 200x150 and scaled back up.
        if (radius > 25f) {
            this.scaleFactor = radius / 25f;
            this.radius = 25f;
        } else {
            this.radius = radius;
        }

        this.color = radiusColor;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
        boolean toNoScale = (scaleFactor == 1f);
        int fullWidth = bitmap.getWidth();
        int fullHeight = bitmap.getHeight();

        int width = 0;
        int height = 0;
        if (toNoScale) {
            width = fullWidth;
            height = fullHeight;
        } else {
            width = (int) (fullWidth / scaleFactor);
            height = (int) (fullHeight / scaleFactor);
        }

        // A pooled bitmap of this size is reused when Glide has one; otherwise a new ARGB_8888
        // bitmap is allocated.
        Bitmap scaledBitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (scaledBitmap == null) {
            scaledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(scaledBitmap);
        if (scaleFactor != 1f) {
            // Shrinks the drawing so the full-size source fits the smaller target.
            canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        }

        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        // SRC_ATOP lays the colour over the source only where the source has pixels, so
        // transparency is kept.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));

        canvas.drawBitmap(bitmap, 0, 0, paint);

        RenderScript rs = RenderScript.create(context);

        final Allocation input = Allocation.createFromBitmap(rs, scaledBitmap, Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT);

        final Allocation output = Allocation.createTyped(rs, input.getType());
        final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        script.setInput(input);
        // 0 - 25
        script.setRadius(radius);
        script.forEach(output);
        // The blurred pixels go back into the same bitmap that fed the input, and the RenderScript
        // context is released afterwards.
        output.copyTo(scaledBitmap);
        rs.destroy();

        if (!toNoScale) {
            // The small blurred bitmap is recycled once enlarged, so only the full-size copy is
            // returned.
            Bitmap fullBitmap = Bitmap.createScaledBitmap(scaledBitmap, fullWidth, fullHeight, true);
            scaledBitmap.recycle();
            scaledBitmap = fullBitmap;
        }

        return scaledBitmap;
    }

    @Override
    public String getId() {
        // The id holds the clamped radius plus the scale factor when the image is downscaled.
        String id = "com.nordafen.glide.BlurTransformation" + "-" + radius + "-" + color;
        return scaleFactor == 1f ? id : id + "-" + scaleFactor;
    }
}
