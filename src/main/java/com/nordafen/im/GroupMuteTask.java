/*
 * Runnable that sets the mute flag for the contact's group. It passes no callback, so the result
 * is not reported.
 */
package com.nordafen.im;

final class GroupMuteTask implements Runnable {

    final Contact contact;
    final boolean mute;

    GroupMuteTask(Contact contact, boolean mute) {
        this.contact = contact;
        this.mute = mute;
    }

    @Override
    public void run() {
        CloudApi.setGroupMute(UserCenter.getInstance().getUserId(), contact.id, mute, null);
    }
}
