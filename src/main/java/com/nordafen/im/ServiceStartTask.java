/*
 * Named task that configures a CommonService from its start intent. If the intent has a
 * "StartType" extra, the role comes from that value (1 if unreadable) and the intent is passed to
 * processIntent. Without that extra, the role is ALL and the intent is not processed.
 */
package com.nordafen.im;

import android.content.Intent;

import com.nordafen.im.service.CommonService;

public class ServiceStartTask extends TaskRunner.NamedTask {
    final CommonService service;
    final Intent intent;


    public ServiceStartTask(CommonService service, String what, Intent intent) {
        super(what);
        this.service = service;
        this.intent  = intent;

    }

    @Override
    public void run() {
        if (intent.hasExtra("StartType")) {
            int type = intent.getIntExtra("StartType", 1);
            service.setServiceRole(CommonService.StartType.fromValue(type));
            service.processIntent(intent);
        } else {
            service.setServiceRole(CommonService.ServiceRole.ALL);
        }

    }
}
