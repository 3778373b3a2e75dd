/*
 * Turns the contact-upload response into the fragment's lists. Each entry in the response's users
 * array is matched to the uploaded contact by phone number. VISI users become ContactItems in
 * selectedUsers if they are not friends yet, or in addedUsers if they are; other numbers go to
 * nonVisiUsers. Entries whose number is not in contactMap are skipped. The two VISI lists are
 * sorted and appended to visiUsers, everything is appended to contactList, count buckets go to
 * analytics, and the ReportListener is told the outcome.
 */
package com.nordafen.im;

import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ReportResultCallback implements GroupApi.ResultCallback<ApiResponse> {
    final ContactsReadTask task;
    final long startTime;

    ReportResultCallback(ContactsReadTask task, long startTime) {
        this.task = task;
        this.startTime = startTime;
    }

    @Override
    public void onResult(ApiResponse result) {
        // startTime is when the read step ended, so this measures only the upload round trip.
        LogUtils.log("ReportContactsFragment", "cost in report :" + (System.currentTimeMillis() - startTime));
        if (result != null) {
            JSONArray jsonList = result.getData().optJSONArray("users");
            // A data object without a users array counts as failure, just like a null response,
            // and leads to the retry dialog.
            if (jsonList == null) {
                if (task.fragment.reportListener != null) {
                    task.fragment.reportListener.onReportFailure();
                }
                return;
            }
            // empty user list: show the no-contacts layout
            if ((jsonList.length() == 0) && task.fragment.getActivity() != null) {
                TaskRunner.execute(new NoUsersTask(this));
            }
            // The code below still runs after NoUsersTask is posted; with zero entries the loop
            // does nothing and onReportSuccess can follow.
            boolean isVisiUser;
            boolean is_invite;
            long recycleStart = System.currentTimeMillis();
            for (int i = 0; i < jsonList.length(); i++) {
                try {
                    JSONObject jsonObj = (JSONObject) jsonList.get(i);
                    isVisiUser = jsonObj.optBoolean("is_visi_user", false);
                    is_invite = jsonObj.optBoolean("is_invite", false);
                    String phoneNumber = jsonObj.optString("phone_number");
                    if (isVisiUser) {
                        // The whole entry is parsed as a User, so the user's fields come from the
                        // same JSON object that carries the flags.
                        User user = JsonUtils.fromJson(jsonObj.toString(), User.class);
                        if (task.contactMap.containsKey(phoneNumber)) {
                            ContactItem contactItem = new ContactItem(isVisiUser, true, user, task.contactMap.get(phoneNumber));
                            // Non-friends start out selected, which is why Add All appears when
                            // two or more VISI users who are not friends are found.
                            if (!user.isFriend) {
                                task.fragment.selectedUsers.add(contactItem);
                            } else {
                                task.fragment.addedUsers.add(contactItem);
                            }
                            LogUtils.log("ReportContactsFragment", "visi user :" + contactItem.toString());
                        }
                    } else {
                        if (task.contactMap.containsKey(phoneNumber)) {
                            PhoneContact phoneContact = task.contactMap.get(phoneNumber);
                            ContactItem contactItem = new ContactItem(false, is_invite, null, phoneContact);
                            task.fragment.nonVisiUsers.add(contactItem);
                            LogUtils.log("ReportContactsFragment", "invite user :" + contactItem.toString());
                        }
                    }
                } catch (JSONException e) {
                    // A bad entry reports failure, but the loop carries on with the next entry, so
                    // a success report can still follow.
                    e.printStackTrace();
                    if (task.fragment.reportListener != null) {
                        task.fragment.reportListener.onReportFailure();
                    }
                    LogUtils.log("ReportContactsFragment", "exception");
                }
            }
            long recycleEnd = System.currentTimeMillis();
            LogUtils.log("ReportContactsFragment", "cost in recycle : " + (recycleEnd - recycleStart));
            // Sorting each group separately keeps non-friends ahead of friends in visiUsers; for
            // example, non-friend keys B, #, A become A, B, #.
            Collections.sort(task.fragment.selectedUsers, AddFriendContactsFragment.contactComparator);
            Collections.sort(task.fragment.addedUsers, AddFriendContactsFragment.contactComparator);
            // The fragment's lists are appended to rather than replaced, and nonVisiUsers keeps
            // server order.
            task.fragment.visiUsers.addAll(task.fragment.selectedUsers);
            task.fragment.visiUsers.addAll(task.fragment.addedUsers);
            task.fragment.contactList.addAll(task.fragment.visiUsers);
            task.fragment.contactList.addAll(task.fragment.nonVisiUsers);
            HashMap<String, String> map = new HashMap<>();
            // Counts are sent as bucket labels; for example, 7 VISI users become ">5, <=10".
            map.put("visi_users", task.fragment.getCountRangeLabel(task.fragment.visiUsers.size()));
            map.put("nonvisi_users", task.fragment.getCountRangeLabel(task.fragment.nonVisiUsers.size()));
            LogUtils.log("ReportContactsFragment", "cost in other : " + (System.currentTimeMillis() - recycleEnd));
            UIAnalyticsContacts.collectOnclick(AppContext.getInstance(), "UF_AddCntFrdUserInfos", map);
            // Success is reported only while the fragment is attached to an activity.
            if (task.fragment.reportListener != null && task.fragment.getActivity() != null) {
                task.fragment.reportListener.onReportSuccess();
            }
        } else {
            if (task.fragment.reportListener != null) {
                task.fragment.reportListener.onReportFailure();
            }
            LogUtils.log("ReportContactsFragment", "report failed,result = " + result);
        }
    }
}
