/*
 * Adapter that shows a list of User members, each row with an avatar and a nickname. Rows are
 * inflated from a layout and reused through a holder kept in the row's tag. A member whose id is
 * "face_to_face_loading" becomes an animated placeholder tile. Every other member gets its avatar
 * loaded and its display name shown. The adapter keeps the caller's list itself, so later changes
 * to that list show up after the adapter is told its data changed.
 */
package com.nordafen.im;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class FaceToFaceMembersAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<User> members;

    public FaceToFaceMembersAdapter(Context context, ArrayList<User> members) {
        this.context = context;
        this.members = members;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow row order rather than members.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FaceToFaceViewHolder holder;
        // The member is read before the view is recycled or inflated. A position outside the list
        // throws here.
        User member = members.get(position);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.face_to_face_group_members_item_view, null);
            holder = new FaceToFaceViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.face_to_face_avatar);
            holder.nickname = (TextView) convertView.findViewById(R.id.face_to_face_nickname);
            convertView.setTag(holder);
        } else {
            holder = (FaceToFaceViewHolder) convertView.getTag();
        }

        // member.id must not be null, since equals is called on it. For the placeholder,
        // Glide.clear cancels any load still targeting this recycled view, so a late avatar cannot
        // replace the animation. The image and nickname are emptied as well.
        if (member.id.equals("face_to_face_loading")) {
            Glide.clear(holder.avatar);
            holder.avatar.setImageDrawable(null);
            holder.nickname.setText("");
            holder.avatar.setBackgroundResource(R.drawable.face_to_face_loading_animation);
            // Each placeholder bind adds a pre-draw listener. When the view is about to draw, it
            // starts the animation drawable set on the line above.
            holder.avatar.getViewTreeObserver().addOnPreDrawListener(new AvatarPreDrawListener(this, holder));
        } else {
            // Loading is handed to ImageLoadHelper, which receives the whole member and the target
            // view.
            ImageLoadHelper.loadUserAvatar(context, member, holder.avatar);
            holder.nickname.setText(member.getDisplayName());
        }

        return convertView;
    }

    /**
     * Holds the row's avatar and nickname views so a recycled row skips its findViewById lookups.
     */
    public final class FaceToFaceViewHolder {
        public ImageView avatar;
        public TextView nickname;
    }

}
