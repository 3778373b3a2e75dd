/*
 * Glide transformation that crops the centre square of a bitmap into a circle, optionally stroked
 * with a border ring. The bitmap pool taken at construction supplies the output bitmap, and the
 * returned resource is tied to that pool. The bordered constructor converts the width from dp to
 * pixels and builds a stroke paint; with the other constructors borderPaint stays null and no ring
 * is drawn.
 */
package com.nordafen.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class CropCircleTransformation implements Transformation<Bitmap> {

    private BitmapPool bitmapPool;
    private float borderWidth;
    private Paint borderPaint;

    public CropCircleTransformation(Context context) {
        this(Glide.get(context).getBitmapPool());
    }

    public CropCircleTransformation(Context context, float borderWidth, int borderColor) {
        this(Glide.get(context).getBitmapPool());
        // Stored in pixels, which is also the value getId reports.
        this.borderWidth = DensityUtil.dpToPx(context, borderWidth);
        this.borderPaint = new Paint();
        this.borderPaint.setDither(true);
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setColor(borderColor);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(this.borderWidth);
    }

    public CropCircleTransformation(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        // The shorter side sets the square: a 300x200 source gives size 200, x offset 50 and y
        // offset 0.
        int size = Math.min(source.getWidth(), source.getHeight());

        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = this.bitmapPool.get(size, size, Bitmap.Config.ARGB_8888);
        if (squared == null) {
            squared = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(squared);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (x != 0 || y != 0) {
            // source isn't square, move viewport to center
            Matrix matrix = new Matrix();
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }

        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = size / 2f;
        // A filled circle painted with the bitmap shader covers only the area inside the circle.
        canvas.drawCircle(r, r, r, paint);
        if (this.borderPaint != null) {
            // A stroke is centred on its path, so the radius is reduced by half the border width
            // to keep the whole ring inside the bitmap.
            canvas.drawCircle(r, r, r - this.borderWidth / 2, this.borderPaint);
        }

        return BitmapResource.obtain(squared, this.bitmapPool);
    }

    @Override
    public String getId() {
        // The id includes the border, so bordered and plain crops use different cache keys.
        if (this.borderPaint == null) {
            return "CropCircleTransformation()";
        }
        return "CropCircleTransformation(borderWidth=" + this.borderWidth + ", borderColor="
                + this.borderPaint.getColor() + ")";
    }
}
