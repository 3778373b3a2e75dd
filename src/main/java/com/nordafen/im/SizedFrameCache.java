/*
 * Sizes cache entries by bitmap byte count, so the limit passed to the constructor is a byte
 * budget, not an entry count.
 */
package com.nordafen.im;

import android.graphics.Bitmap;

class SizedFrameCache extends SizedCache {

  final FrameCache owner;

  SizedFrameCache(FrameCache cache, int size) {
    super(size);
    this.owner = cache;
  }

  @Override
  protected int sizeOf(Object key, Object value) {
    return this.byteSize((Long) key, (Bitmap) value);
  }

  protected int byteSize(Long key, Bitmap bitmap) {
    return bitmap.getByteCount();
  }
}
