package com.nordafen.im;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordafen.im.friends.group.facetoface.FaceToFaceActivity;
import com.nordafen.im.friends.report.ReportContactsActivity;
import com.nordafen.im.friends.search.CloudSearchActivity;

/**
 * The "Add friends" hub: the search bar opens the cloud search by id or phone number, then come
 * the friends from the phone's contacts and the face-to-face group; the user's own number is shown
 * so that friends can find them.
 */
public class AddFriendFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the fragment manager adds the view itself.
        return inflater.inflate(R.layout.add_frd_base_fragment_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.search_bar).setOnClickListener(this);
        view.findViewById(R.id.cellphone_contact).setOnClickListener(this);
        view.findViewById(R.id.construct_frd).setOnClickListener(this);

        TextView phoneView = (TextView) view.findViewById(R.id.owner_phone_number);
        User me = UserCenter.getInstance().getUserInfo();
        // The hint is set only for a known number; otherwise the layout's own text stays.
        if (me != null && !TextUtils.isEmpty(me.phoneNumber)) {
            phoneView.setText(getString(R.string.add_frd_my_phone_hint, me.phoneNumber));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the three views wired up in onViewCreated reach here; any other id does nothing.
        switch (v.getId()) {
            case R.id.search_bar:
                // Each target opens as a new activity on top of this screen.
                startActivity(new Intent(getActivity(), CloudSearchActivity.class));
                break;
            case R.id.cellphone_contact:
                startActivity(new Intent(getActivity(), ReportContactsActivity.class));
                break;
            case R.id.construct_frd:
                startActivity(new Intent(getActivity(), FaceToFaceActivity.class));
                break;
            default:
                break;
        }
    }
}
