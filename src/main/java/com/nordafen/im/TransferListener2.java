/*
 * Combines message filtering with status callbacks for TransferNotifier's listener list.
 */
package com.nordafen.im;

public interface TransferListener2<T extends BaseMsg> extends MessageFilter,
        MessageStatusListener<T> {
}
