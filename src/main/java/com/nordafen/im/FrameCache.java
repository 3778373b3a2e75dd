/*
 * Keeps a byte-limited cache of decoded frames keyed by time in milliseconds, filled ahead of
 * playback by a background loop and drained through getFrame. setSources empties the cache, sums
 * the sources' durations and starts the loop thread if none is running. The loop fits the first
 * available source frame at playTime, stores it, and advances playTime 50 ms per stored frame.
 * When a store is refused, the loop waits on the RenderLoop monitor until getFrame notifies it;
 * release stops the loop and empties the cache.
 */
package com.nordafen.im;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.List;

public class FrameCache {

    private static FrameCache instance;

    public static FrameCache getInstance() {
        if (instance == null) {
            instance = new FrameCache();
        }
        return instance;
    }

    private SizedCache<Long, Bitmap> frameCache;
    public List<FrameSource> sources = new ArrayList<>();
    private long playTime = 0;
    private RenderLoop renderLoop;
    private volatile Thread renderThread;
    private volatile boolean running = true;
    private long totalDuration = 0;

    private FrameCache() {
        // The budget is one eighth of the heap limit, counted in bitmap bytes by SizedFrameCache,
        // so a 256 MB heap allows 32 MB of frames.
        int cacheSize = (int) Runtime.getRuntime().maxMemory();
        frameCache = new SizedFrameCache(this, cacheSize / 8);
    }

    public void setSources(List<FrameSource> sources) {
        if (frameCache != null) {
            frameCache.evictAll();
        }
        this.sources.clear();
        this.sources.addAll(sources);
        totalDuration = 0;
        for (FrameSource frameSource : this.sources) {
            totalDuration += frameSource.getDuration();
        }
        // Only one loop thread runs; release sets renderThread to null, so the next call here
        // starts a new one.
        if (renderThread == null) {
            renderLoop = new RenderLoop();
            renderThread = new Thread(renderLoop);
            running = true;
            renderThread.start();
        }
    }

    public Bitmap getFrame(long timestampMsec, boolean remove) {
        // Requests fall into the 50 ms slot the loop steps by, rounded down: 1234 becomes 1200.
        long cacheTime = Math.round(timestampMsec / 50L) * 50L;

        Bitmap bitmap = remove ? frameCache.remove(cacheTime) : frameCache.get(cacheTime);

        // Wakes the loop if it is waiting for room after a refused store.
        synchronized (renderLoop) {
            renderLoop.notifyAll();
        }
        return bitmap;
    }

    /**
     * A false result, for null or a frame that would push the byte total past the limit, makes the
     * loop wait; accepted frames are keyed by the current playTime.
     */
    public synchronized boolean cacheFrame(Bitmap bitmap) {
        if (bitmap == null || frameCache.size() + bitmap.getByteCount() > frameCache.maxSize()) {
            return false;
        }
        frameCache.put(playTime, bitmap);
        return true;
    }

    /**
     * The -1 start time of an unset source is not stored, and an existing entry for the time is
     * kept.
     */
    public synchronized void cacheFrame(long timestamp, Bitmap bitmap) {
        if (bitmap == null || frameCache.size() + bitmap.getByteCount() > frameCache.maxSize()) {
            return;
        }
        long cacheTime = timestamp;
        if (cacheTime != -1 && frameCache.get(timestamp) == null) {
            frameCache.put(timestamp, bitmap);
        }
    }

    public void release() {
        if (frameCache != null) {
            running = false;
            frameCache.evictAll();
            playTime = 0;
            if (renderThread != null) {
                renderThread.interrupt();
                renderThread = null;
            }
        }
    }

    /**
     * Takes the first source with a frame at playTime and fits it. A frame taller than wide is
     * scaled to height 640 only when at least 640 tall, so 1080x1920 becomes 360x640. Otherwise a
     * frame at least 480 wide is scaled to width 480, and any other frame stays as it is.
     */
    private synchronized Bitmap decodeNextFrame() {
        for (FrameSource source : sources) {
            Bitmap bitmap = source.getFrame(playTime);
            if (bitmap != null) {
                int height = bitmap.getHeight();
                int width = bitmap.getWidth();
                Matrix matrix = new Matrix();
                if (height < 640 || height <= width) {
                    if (width < 480 || height > width) {
                        cacheFrame(source.getStartTime(), bitmap);
                        return bitmap;
                    }
                    matrix.postScale(480f / width, 480f / width);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                    cacheFrame(source.getStartTime(), bitmap);
                    return bitmap;
                }
                matrix.postScale(640f / height, 640f / height);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                cacheFrame(source.getStartTime(), bitmap);
                return bitmap;
            }
        }
        return null;
    }

    class RenderLoop implements Runnable {

        @Override
        public void run() {
            long startTime = System.currentTimeMillis();

            while (running && Thread.currentThread() == renderThread) {
                Bitmap bitmap = decodeNextFrame();
                if (!cacheFrame(bitmap)) {
                    // cache is full or no frame: wait until a frame is taken
                    synchronized (FrameCache.this.renderLoop) {
                        try {
                            // An interrupt from release ends the wait, and the loop condition then
                            // sees running is false.
                            FrameCache.this.renderLoop.wait();
                        } catch (InterruptedException ex) {
                        }
                    }
                } else {
                    long usedTime = System.currentTimeMillis() - startTime;

                    // Stores are paced to one per 50 ms, counted from the end of the previous
                    // step, and playTime moves only after a frame is stored.
                    if (usedTime < 50) {
                        try {
                            Thread.sleep(50 - usedTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    startTime = System.currentTimeMillis();
                    playTime += 50;
                }
            }
        }
    }
}
