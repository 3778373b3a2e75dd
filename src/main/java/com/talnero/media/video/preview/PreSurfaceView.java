/*
 * Paints one frame on a plain SurfaceView. It locks the holder's canvas, clears it to black, hands
 * it with drawTime to FrameDrawer, and posts it. Only the two-argument constructor, the one
 * Android uses when inflating from layout, stores the context and holder and registers the view
 * for surface callbacks. Those callbacks do nothing. drawTask wraps the view in a
 * PlaybackRunnable.
 */
package com.talnero.media.video.preview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.nordafen.im.FrameCache;
import com.nordafen.im.FrameDrawer;
import com.nordafen.im.FrameSource;
import com.nordafen.im.PlaybackRunnable;

import java.util.List;

public class PreSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private FrameCache renderer;
    private List<FrameSource> items;
    private SurfaceHolder holder;
    private Context context;
    private long frameInterval = 2000;
    private long lastTime = 0;
    private long offset = 0;
    private long drawTime = 0;
    private long elapsed = 0;
    private boolean drawing = false;

    public PreSurfaceView(Context context) {
        super(context);
    }

    public PreSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        holder = getHolder();
        holder.addCallback(this);
    }

    public PreSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    Runnable drawTask = new PlaybackRunnable(this);

    public void drawFrame() {
        Canvas canvas = null;
        try {
            // Locking on the holder keeps concurrent drawFrame calls from interleaving their lock
            // and post steps.
            synchronized (holder) {
                // lockCanvas returns null when the surface is not ready; the drawColor call then
                // throws, and the exception is printed below.
                canvas = holder.lockCanvas(null);
                canvas.drawColor(Color.BLACK);
                FrameDrawer.drawFrame(canvas, drawTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // A canvas that was locked is always posted, even when drawing threw; nothing is
            // posted when no canvas was obtained.
            if (holder != null && canvas != null)
                holder.unlockCanvasAndPost(canvas);
        }
    }
}
