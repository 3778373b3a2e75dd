/*
 * Predicate that decides about a message together with its attach info.
 */
package com.nordafen.im;

public interface AttachMessageFilter {
    boolean filter(BaseMsg selectedMsg, MessageAttachInfo attachInfo);
}
