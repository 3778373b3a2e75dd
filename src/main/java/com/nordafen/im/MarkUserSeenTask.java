/*
 * Runnable that passes the tapped contact's User to UserManager.mergeUser.
 */
package com.nordafen.im;

class MarkUserSeenTask implements Runnable {

    final ContactItemClickListener2 section;

    MarkUserSeenTask(ContactItemClickListener2 section) {
        this.section = section;
    }

    @Override
    public void run() {
        UserManager.getInstance().mergeUser(section.user.contact.user);
    }
}
