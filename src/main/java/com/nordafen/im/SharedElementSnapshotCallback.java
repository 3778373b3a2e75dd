/*
 * Abstract set of shared-element transition hooks: the four list and map callbacks do nothing by
 * default, and the snapshot pair turns a view into a parcelable and back. An ImageView with a
 * drawable and no background is captured as a Bundle holding a bitmap, its scale type name and,
 * for MATRIX, its matrix values. Any other view is drawn into a scaled bitmap, and
 * onCreateSnapshotView rebuilds an ImageView from either form using the same bundle keys.
 */
package com.nordafen.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import java.util.List;
import java.util.Map;

public abstract class SharedElementSnapshotCallback {

	/**
	 * 1024 × 1024 pixels; larger snapshots are scaled down to fit within it.
	 */
	private static final int MAX_SNAPSHOT_PIXELS = 1048576;

	/**
	 * Reused by each full-view capture instead of allocating a new matrix.
	 */
	private Matrix matrix;

	public void onSharedElementStart(List<String> names, List<View> elements, List<View> snapshots) {}

	public void onSharedElementEnd(List<String> names, List<View> elements, List<View> snapshots) {}

	public void onRejectSharedElements(List<View> list) {}

	public void onMapSharedElements(List<String> list, Map<String, View> map) {}

	public Parcelable onCaptureSharedElementSnapshot(View view, Matrix matrix, RectF bounds) {
		if (view instanceof ImageView) {
			ImageView imageView = (ImageView) view;
			Drawable drawable = imageView.getDrawable();
			Drawable background = imageView.getBackground();
			// A background would be lost if only the drawable were captured, so such views take
			// the full-view path below.
			if (drawable != null && background == null) {
				Bitmap bitmap = createDrawableBitmap(drawable);
				if (bitmap != null) {
					Bundle bundle = new Bundle();
					bundle.putParcelable("sharedElement:snapshot:bitmap", bitmap);
					bundle.putString("sharedElement:snapshot:imageScaleType", imageView.getScaleType().toString());
					// The image matrix matters only for the MATRIX scale type, so other types
					// store no values.
					if (imageView.getScaleType() == ImageView.ScaleType.MATRIX) {
						Matrix imageMatrix = imageView.getImageMatrix();
						float values[] = new float[9];
						imageMatrix.getValues(values);
						bundle.putFloatArray("sharedElement:snapshot:imageMatrix", values);
					}
					return bundle;
				}
			}
		}
		Parcelable snapshot = null;
		int width = Math.round(bounds.width());
		int height = Math.round(bounds.height());
		// Bounds with a zero or negative size return null.
		if (width > 0 && height > 0) {
			// Scale down so the snapshot holds at most MAX_SNAPSHOT_PIXELS pixels
			float min = Math.min(1.0f, ((float) MAX_SNAPSHOT_PIXELS) / ((float) (width * height)));
			// Example: bounds of 2048 × 1024 give 2,097,152 pixels, a scale of 0.5 and a 1024 ×
			// 512 bitmap.
			int scaledWidth = (int) (((float) width) * min);
			int scaledHeight = (int) (((float) height) * min);
			if (this.matrix == null) {
				this.matrix = new Matrix();
			}
			// Copies the caller's matrix, moves the top-left corner of the bounds to the origin,
			// then applies the same scale so the drawn view fits the smaller bitmap.
			this.matrix.set(matrix);
			this.matrix.postTranslate(-bounds.left, -bounds.top);
			this.matrix.postScale(min, min);
			snapshot = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas((Bitmap) snapshot);
			canvas.concat(this.matrix);
			view.draw(canvas);
		}
		return snapshot;
	}

	private static Bitmap createDrawableBitmap(Drawable drawable) {
		Bitmap bitmap;
		int intrinsicWidth = drawable.getIntrinsicWidth();
		int intrinsicHeight = drawable.getIntrinsicHeight();
		// A drawable without an intrinsic size cannot be sized, so null sends the caller to the
		// full-view capture.
		if (intrinsicWidth <= 0 || intrinsicHeight <= 0) {
			bitmap = null;
		}
		else {
			float min = Math.min(1.0f, ((float) MAX_SNAPSHOT_PIXELS) / ((float) (intrinsicWidth * intrinsicHeight)));
			// A BitmapDrawable already within the limit reuses its own bitmap; any other drawable,
			// or one that needs scaling, is drawn into a new bitmap.
			if (!(drawable instanceof BitmapDrawable) || min != 1.0f) {
				int scaledWidth = (int) (((float) intrinsicWidth) * min);
				int scaledHeight = (int) (((float) intrinsicHeight) * min);
				bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				Rect bounds = drawable.getBounds();
				int left = bounds.left;
				int top = bounds.top;
				int right = bounds.right;
				int bottom = bounds.bottom;
				// The bounds change only for this draw and are restored right after, so the
				// ImageView's own layout of the drawable stays as it was.
				drawable.setBounds(0, 0, scaledWidth, scaledHeight);
				drawable.draw(canvas);
				drawable.setBounds(left, top, right, bottom);
			}
			else {
				bitmap = ((BitmapDrawable) drawable).getBitmap();
			}
		}
		return bitmap;
	}

	public View onCreateSnapshotView(Context context, Parcelable parcelable) {
		ImageView imageView = null;
		if (parcelable instanceof Bundle) {
			Bundle bundle = (Bundle) parcelable;
			Bitmap bitmap = (Bitmap) bundle.getParcelable("sharedElement:snapshot:bitmap");
			if (bitmap == null) {
				imageView = null;
			}
			else {
				imageView = new ImageView(context);
				imageView.setImageBitmap(bitmap);
				// The stored name comes from the enum's toString, which valueOf reads back.
				imageView.setScaleType(ImageView.ScaleType.valueOf(bundle.getString("sharedElement:snapshot:imageScaleType")));
				if (imageView.getScaleType() == ImageView.ScaleType.MATRIX) {
					float[] floatArray = bundle.getFloatArray("sharedElement:snapshot:imageMatrix");
					Matrix matrix = new Matrix();
					matrix.setValues(floatArray);
					imageView.setImageMatrix(matrix);
				}
			}
		}
		else if (parcelable instanceof Bitmap) {
			// A plain bitmap from the full-view path gets default image settings; any other
			// parcelable yields null.
			Bitmap bitmap2 = (Bitmap) parcelable;
			imageView = new ImageView(context);
			imageView.setImageBitmap(bitmap2);
		}
		return imageView;
	}
}
