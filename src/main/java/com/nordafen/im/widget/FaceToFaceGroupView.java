/*
 * Shows a grid of users for a face-to-face group. The constructor inflates the grid layout and
 * adds it as a child. setData then refills the list, appends a placeholder entry and binds a new
 * adapter to it.
 */
package com.nordafen.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.nordafen.im.FaceToFaceMembersAdapter;
import com.nordafen.im.R;
import com.nordafen.im.User;

import java.util.ArrayList;
import java.util.List;

public class FaceToFaceGroupView extends RelativeLayout {

    private ArrayList<User> valueList = new ArrayList<>();
    private GridView gridView;
    private Context context;

    public FaceToFaceGroupView(Context context) {
        this(context, null);
    }

    public FaceToFaceGroupView(Context context,
                               AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = View.inflate(context,
                R.layout.face_to_face_group_members_gridview, null);
        gridView = (GridView) view.findViewById(R.id.face_to_face_group_member);
        addView(view);
    }

    public ArrayList<User> getValueList() {
        return valueList;
    }

    public GridView getGridView() {
        return gridView;
    }

    private void setupView() {
        FaceToFaceMembersAdapter adapter = new FaceToFaceMembersAdapter(context,
                valueList);
        gridView.setAdapter(adapter);
    }

    /**
     * Data must not be null. The same list object is reused, so callers of getValueList see the
     * update. The last entry is always a User whose id is face_to_face_loading, so 4 users yield a
     * list of 5.
     */
    public void setData(List<User> data) {
        valueList.clear();
        valueList.addAll(data);
        User user = new User();
        user.id = "face_to_face_loading";
        valueList.add(user);
        setupView();
    }

}
