/*
 * Single-method listener that is handed a NotificationActions.ActionInfo through onResult.
 */
package com.nordafen.im;

interface ResultListener {
    void onResult(NotificationActions.ActionInfo actionInfo);
}
