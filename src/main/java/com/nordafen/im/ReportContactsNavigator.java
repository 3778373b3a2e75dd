/*
 * Search back handler for ReportContactsActivity. It calls the activity's refresh, then shows the
 * contacts fragment and removes the report fragment, each in its own committed transaction.
 */
package com.nordafen.im;

import com.nordafen.im.friends.report.ReportContactsActivity;

public class ReportContactsNavigator implements SearchFragment.OnSearchBackListener {
    final ReportContactsActivity activity;
    public  ReportContactsNavigator(ReportContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBack() {
        ReportContactsActivity.refresh(activity);
        activity.getSupportFragmentManager().beginTransaction().show(ReportContactsActivity.getContactsFragment(activity)).commit();
        activity.getSupportFragmentManager().beginTransaction().remove(ReportContactsActivity.getReportFragment(activity)).commit();
    }
    
}
