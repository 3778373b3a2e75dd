/*
 * Toggles selection of the member at a fixed position when its whole row is tapped, doing the same
 * as CheckClickListener so the row and the check box behave alike. State 1 becomes 0 and the
 * member leaves the selected list; state 0 becomes 1 and the member joins it.
 */
package com.nordafen.im;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final SelectableMemberAdapter adapter;
    final int position;
    final SelectableMemberAdapter.ViewHolder holder;
    ItemClickListener(SelectableMemberAdapter adapter, int position, SelectableMemberAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }
    @Override
    public void onClick(View v) {
        if (adapter.items.get(position).state == 1) {
            adapter.selected.remove(adapter.items.get(position).member);
            adapter.items.get(position).state = 0;
            holder.checkBox.setButtonDrawable(R.drawable.create_group_chat_select_defalut_view_bg);
        }else if (adapter.items.get(position).state == 0) {
            adapter.selected.add(adapter.items.get(position).member);
            adapter.items.get(position).state = 1;
            holder.checkBox.setButtonDrawable(R.drawable.create_group_chat_selected_view_bg);
        } else {
            holder.checkBox.setButtonDrawable(R.drawable.create_group_selected_bg);
        }
    }
}
