package com.nordafen.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.nordafen.im.friends.group.facetoface.JoinGroupActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Face-to-face group, first step: the user types four digits on the virtual keyboard, agreed with
 * the people around; the fourth digit opens JoinGroupActivity for that number. When the user has
 * joined the group this screen closes, otherwise the digits are cleared for another number.
 */
public class FaceToFaceFragment extends BaseFragment {
    /**
     * onActivityResult checks this code to tell the join screen's result apart from any other.
     */
    static final int REQUEST_JOIN_GROUP = 1000;
    /** Keyboard position of the blank key left of "0", and of the delete key. */
    static final int KEY_BLANK = 9;
    static final int KEY_DELETE = 11;

    private TextView[] numberViews;
    /**
     * The builder holds 0 to 4 digits, never more than there are number views.
     */
    final StringBuilder number = new StringBuilder();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_frd_construction_group, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        numberViews = new TextView[]{
                (TextView) view.findViewById(R.id.first_number),
                (TextView) view.findViewById(R.id.second_number),
                (TextView) view.findViewById(R.id.third_number),
                (TextView) view.findViewById(R.id.fourth_number)};

        // Keys 1 to 9, a blank key, 0 and delete, the layout KeyboardGridAdapter expects.
        ArrayList<Map<String, String>> keys = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            Map<String, String> key = new HashMap<>();
            // Positions 0-8 show 1-9 and position 10 shows 0; positions 9 and 11 have no label.
            // For example, i = 4 shows "5".
            key.put("name", i < KEY_BLANK ? String.valueOf(i + 1) : i == 10 ? "0" : "");
            keys.add(key);
        }
        GridView keyboard = (GridView) view.findViewById(R.id.gv_keybord);
        keyboard.setAdapter(new KeyboardGridAdapter(getContext(), keys));
        keyboard.setOnItemClickListener(new KeyboardClickListener(this, keys));
    }

    /**
     * Appends a digit, or deletes the last one when digit is null; the fourth digit starts the join
     * screen.
     */
    void onKey(String digit) {
        if (digit == null) {
            if (number.length() > 0) {
                number.deleteCharAt(number.length() - 1);
            }
        } else if (number.length() < numberViews.length) {
            number.append(digit);
        }
        showNumber();
        // Deleting never reaches this, because digit is null on delete.
        if (digit != null && number.length() == numberViews.length) {
            Intent intent = new Intent(getActivity(), JoinGroupActivity.class);
            intent.putExtra(JoinGroupFragment.EXTRA_GROUP_NUMBER, number.toString());
            startActivityForResult(intent, REQUEST_JOIN_GROUP);
        }
    }

    private void showNumber() {
        for (int i = 0; i < numberViews.length; i++) {
            numberViews[i].setText(i < number.length() ? String.valueOf(number.charAt(i)) : "");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_JOIN_GROUP) {
            return;
        }
        // The join screen reports success with the "is_join_success" extra. A cancel brings no
        // data and counts as not joined.
        if (data != null && data.getBooleanExtra("is_join_success", false)) {
            getActivity().finish();
        } else {
            // Clearing the digits lets the user type another number, and the views are redrawn to
            // match.
            number.setLength(0);
            showNumber();
        }
    }
}
