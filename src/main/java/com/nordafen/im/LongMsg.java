/*
 * A message type wrapping a single long value.
 */
package com.nordafen.im;

public class LongMsg implements BaseMsg{
    public long value;

    public LongMsg(long value) {
        this.value = value;
    }
}
