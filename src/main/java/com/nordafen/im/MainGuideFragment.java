/*
 * Guide screen with a single add-friend button wired to GuideAddFriendListener.
 * openReportContacts() starts the contacts report screen.
 */
package com.nordafen.im;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordafen.im.friends.report.ReportContactsActivity;
import com.nordafen.im.me.account.login.LoginActivity;
import com.nordafen.im.me.account.register.RegisterActivity;

public class MainGuideFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_guide_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.add_friend).setOnClickListener(new GuideAddFriendListener(this));
    }

    final void openReportContacts() {
        Intent intent = new Intent(getContext(), ReportContactsActivity.class);
        startActivity(intent);
    }

    /**
     * Same rule as MainFragment's checkLogin(). It returns true if credentials exist; otherwise it
     * returns false and starts RegisterActivity when no last user name is stored (null or empty),
     * or LoginActivity when one is, so the click goes no further.
     */
    final boolean checkLogin() {
        boolean returnValue;
        if (UserCenter.getInstance().hasCredentials()) {
            returnValue = true;
        } else {
            String account = AccountPreferences.getLastUserName();
            Intent intent = new Intent(getActivity(), (
                    (TextUtils.isEmpty(account)) ? RegisterActivity.class : LoginActivity.class
                    ));
            getActivity().startActivity(intent);
            returnValue = false;
        }
        return returnValue;
    }
}
