/*
 * A message type wrapping a single text value.
 */
package com.nordafen.im;

public class StringMsg implements BaseMsg{
    public String text;

    public StringMsg(String text) {
        this.text = text;
    }
}
