/*
 * Draws audio level bars in one of two modes. Power mode draws black rectangles from sampled
 * audioData bytes. Animate mode draws symmetric, randomly jittered bars on a sine envelope and
 * fills them with a green horizontal gradient clipped to the bars. startAnimating switches to
 * animate mode with a phase, and stopAnimating marks the view idle so each bar falls to its
 * minimum height. Drawing happens on a software layer.
 */
package com.nordafen.im.chat.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.nordafen.im.R;

public class VisualizerView extends View {

private byte[] audioData;
private Paint paint = new Paint();
private Rect bounds = new Rect();
/**
 * The initial value 1 is MODE_POWER.
 */
private byte mode = 1;

public VisualizerView(Context context) {
    super(context);
    initPaint();
}

public VisualizerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaint();
}

public VisualizerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initPaint();
}

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public VisualizerView(Context context, AttributeSet attrs,
        int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initPaint();
}

private void initPaint() {
    this.setLayerType(LAYER_TYPE_SOFTWARE, null);
    audioData = null;
    paint.setStrokeWidth(1f);
    paint.setAntiAlias(true);
    paint.setColor(Color.TRANSPARENT);
    paint.setStyle(Paint.Style.FILL);
}

private int phase;
private boolean idle = true;
public void startAnimating(int phase) {
	idle = false;
	mode = MODE_ANIMATE;
	this.phase = phase;
	invalidate();
}

public void stopAnimating() {
	idle = true;
	invalidate();
}

@Override
protected void onDraw(Canvas canvas) {
	super.onDraw(canvas);
	// Plain black is what power mode draws with. Animate mode replaces it with a shader.
	paint.setColor(Color.parseColor("#000000"));
	bounds.set(0, 0, getWidth(), getHeight());
	// Each bar is added to this path, and the final gradient fill is clipped to it, so it shows
	// only inside the bars (Android 9 and later refuse XOR clips).
	Path bars = new Path();

	final float minHeight = bounds.height() / 20f;
	switch (mode) {
		case MODE_POWER:
			if (audioData != null) {
				int lineWidth = 7;
				int hdist = 8;
				// The step is lineWidth + hdist = 15, so every fifteenth byte yields one 7-pixel
				// bar.
				for (int i = 0; i < audioData.length - 1; i += lineWidth + hdist) {
					float x = bounds.width() * i / (audioData.length - 1) + 6;
					float offset = Math.abs((byte) (audioData[i + 1] + 128)) * (bounds.height() - 8) / (128);
					float y = (float) (8) + offset;
					y = (float) ((bounds.height() - y) / 2.0f );
					canvas.drawRect(x, y, x + lineWidth, bounds.height() - y, paint);
				}
			}
			break;
		case MODE_ANIMATE: {
			int bias = -45;
			// Each draw shifts phase by -45, caps it at 45 and stores it back, so redraws without
			// a new startAnimating decay. A start of 100 gives 45, then 0, then -45. At zero or
			// below, the amplitude factor phase / 45 drops each bar to minHeight.
			phase = (phase + bias) > 45? 45: (phase + bias);
			int lineWidth = getResources().getDimensionPixelSize(R.dimen.common_2);
	        // Each bar takes one line width and the gap three more. For a 400-pixel width and
	        // 4-pixel lines, 400 / 4 / 4 - 1 = 24, so i runs 0..24 for 25 bars at x = 8, 24, ...,
	        // 392.
	        int totalCount = (int)(bounds.width() / lineWidth / 4) - 1;	// 4:1
	        for (int i = 0, x = lineWidth * 2; i <= totalCount; i++, x = x + lineWidth * 4) {	// left-> lineWidth * 2
	        	float y = minHeight;
	        	float mx = x + lineWidth;	// offset x by line width.
	    		if (!idle) {
	        	// Indices past the middle are mirrored (totalCount - i), which makes the envelope
	        	// symmetric from left to right.
	        	double base = Math.abs((bounds.height() - 8) * Math.sin(i > totalCount / 2?
	        			(totalCount - i) / (float)totalCount * 2.0f * 1.5 * Math.PI:
	        			i / (float)totalCount * 2.0f * 1.5 * Math.PI)) / 2.0f;
	        	float sinY = (float) (Math.sin((i > totalCount / 2? (totalCount - i): i)/ (float) totalCount * 2) * base + base + 8);
	        	// A fresh random factor per bar and per draw makes the bars flicker while keeping
	        	// them under the envelope.
	        	float offsetY = (float) (sinY * (phase / 45.0f * Math.random()));
	        	y = offsetY;
	    		}
	        	// minHeight is a twentieth of the view height, so idle or decayed bars stay
	        	// visible.
	        	if (y < minHeight) {
	        		y = minHeight;
	        	}
	        	// This converts the bar height into a top edge, and bottom = height - top centres
	        	// the bar vertically.
	        	y = (bounds.height() - y) / 2f;
	        	bars.addRect(x, y, mx, bounds.height() - y, Path.Direction.CW);
			}

			Shader shader = new LinearGradient(0, 0, getWidth(), 0, new int[]{Color.parseColor("#54ea42"), Color.parseColor("#02c292"), Color.parseColor("#54ea42")}, null, Shader.TileMode.REPEAT);
			paint.setShader(shader);
			// The clip limits the full-view gradient rectangle to the bar rectangles.
			canvas.clipPath(bars);
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
			// The shader is cleared so a later power-mode draw uses the plain colour again.
			paint.setShader(null);
		}
			break;
	}
}

private static final byte MODE_POWER = 1;
private static final byte MODE_ANIMATE = 2;

}
