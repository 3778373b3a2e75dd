/*
 * Click handler for a group result's icon that opens ChatGroupDetailsActivity with the group id
 * under "group_id". It reads the holder's context and group at click time, so it uses whichever
 * group was bound last. It is only attached after bind has set that group.
 */
package com.nordafen.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nordafen.im.chat.detail.ChatGroupDetailsActivity;

// Opens the group details page for {@link GroupResultViewHolder}.
class GroupIconClickListener implements View.OnClickListener {
    final GroupResultViewHolder vh;
    GroupIconClickListener(GroupResultViewHolder dis) {
        vh = dis;
    }

    @Override
    public void onClick(View v) {
        Intent intent  = new Intent(vh.context , ChatGroupDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("group_id", vh.group.id);
        intent.putExtras(bundle);
        vh.context.startActivity(intent);
    }
}
