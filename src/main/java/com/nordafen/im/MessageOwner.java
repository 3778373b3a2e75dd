package com.nordafen.im;

/**
 * Owner of a DelayedMessageHandler: told when the delayed message (what == 1) comes due.
 */
interface MessageOwner {
    void onDelayed();
}
