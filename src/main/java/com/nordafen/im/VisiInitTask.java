/*
 * Holds what the init request needs and sends it when the task runner executes it; the
 * VisiInitCallback reads these fields back.
 */
package com.nordafen.im;

/**
 * Calls init with the account phone number and the country code without its "+".
 */
class VisiInitTask extends TaskRunner.NamedTask {
    final LoginResultHandler handler;
    final String userId;
    final CountryCodeItem userInfo;
    final String phoneNumber;
    VisiInitTask(LoginResultHandler handler, String name, String userId, CountryCodeItem userInfo, String phoneNumber) {
        super(name);

        this.handler = handler;
        this.userId = userId;
        this.userInfo = userInfo;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void execute() {
        // userInfo must be non-null here. Arguments go in order: the identity id, the profile's
        // phone number, then the trimmed country code kept in this.phoneNumber.
        CloudApi.init(this.userId, this.userInfo.phoneNumber, this.phoneNumber, new VisiInitCallback(this));
    }
}
