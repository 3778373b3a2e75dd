/*
 * Empty implementation of the notification action listener interface that adds no behavior.
 */
package com.nordafen.im;

final class NoOpListener implements NotificationActions.ActionInfo.ActionListener
{
}
