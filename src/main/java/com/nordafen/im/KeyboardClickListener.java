package com.nordafen.im;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;
import java.util.Map;

/**
 * Passes a tap on the face-to-face virtual keyboard on as a digit or a delete; the blank key does
 * nothing.
 */
class KeyboardClickListener implements AdapterView.OnItemClickListener {
    final FaceToFaceFragment fragment;
    final List<Map<String, String>> keys;

    KeyboardClickListener(FaceToFaceFragment fragment, List<Map<String, String>> keys) {
        this.fragment = fragment;
        this.keys = keys;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions, not labels, pick the delete and blank keys; null tells onKey to delete.
        if (position == FaceToFaceFragment.KEY_DELETE) {
            fragment.onKey(null);
        } else if (position != FaceToFaceFragment.KEY_BLANK) {
            // Other keys send their "name" entry, so keys must follow the grid's order.
            fragment.onKey(keys.get(position).get("name"));
        }
    }
}
