/*
 * Runnable that sets or clears the top flag for the contact's session of the given type. It acts
 * as the current user and passes no callback.
 */
package com.nordafen.im;

final class TopOpTask implements Runnable {
    final Contact contact;
    final boolean isTop;
    final String groupType;

    TopOpTask(String groupType, Contact contact, boolean isTop) {
        this.groupType = groupType;
        this.contact = contact;
        this.isTop = isTop;
    }

    @Override
    public void run() {
        CloudApi.setTop(UserCenter.getInstance().getUserId(), groupType, contact.id, isTop, null);
    }
}
