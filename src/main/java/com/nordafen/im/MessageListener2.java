/*
 * Joins MessageFilter and MessageListener so the dispatcher can filter, then notify.
 */
package com.nordafen.im;

public interface MessageListener2<T extends BaseMsg> extends MessageFilter, MessageListener<T> {

}
