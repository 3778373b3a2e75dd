/*
 * Predicate over a single message that returns a boolean verdict.
 */
package com.nordafen.im;

public interface MessageFilter {
    boolean filter(BaseMsg selectedMsg);
}
